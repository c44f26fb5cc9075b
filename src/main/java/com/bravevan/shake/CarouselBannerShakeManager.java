/*
 * Turns a strong shake of the phone into a single click on the banner that is currently armed.
 * init registers for accelerometer events, and destroy unregisters; the two calls bracket all
 * detection. onBannerShow arms a view, while onCarouselSwitch and destroy disarm it.
 * onSensorChanged clicks the armed view only when the total acceleration is above twice Earth's
 * gravity and the view's window has focus, and it disarms the view before clicking.
 */
package com.bravevan.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.bravevan.utils.LogUtil;

/**
 * 轮播 Banner 摇一摇点击
 * <p>
 * Banner 展示期间，摇晃手机（加速度明显大于重力）时点击一次该 Banner；
 * 轮播切换时结束对旧 Banner 的检测，直到下一个 Banner 展示。
 * 设备没有加速度传感器时不做任何事。
 */
public class CarouselBannerShakeManager implements SensorEventListener {

    private static final String TAG = "[CarouselBannerShakeManager] ";

    /** 加速度超过重力的倍数，视为一次摇晃 */
    private static final float SHAKE_THRESHOLD = 2.0f * SensorManager.GRAVITY_EARTH;

    /**
     * This is null when the device has no accelerometer and after destroy, so destroy only
     * unregisters when init actually registered.
     */
    private SensorManager sensorManager;
    /** 当前展示中、摇晃时要点击的 Banner */
    private View bannerView;

    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager != null
                ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer == null) {
            LogUtil.d(TAG + "没有加速度传感器，摇一摇不可用");
            // Setting this back to null here keeps destroy from calling unregisterListener for a
            // listener that was never registered.
            sensorManager = null;
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 轮播切换：结束对旧 Banner 的检测
     */
    public void onCarouselSwitch(int count) {
        LogUtil.d(TAG + "轮播切换到第 " + count + " 次，停止旧 Banner 的摇晃检测");
        bannerView = null;
    }

    /**
     * Banner 展示：开始检测摇晃
     */
    public void onBannerShow(View view, String channel, int count) {
        LogUtil.d(TAG + "第 " + count + " 个 Banner 展示，渠道=" + channel + "，开始摇晃检测");
        bannerView = view;
    }

    public void destroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        bannerView = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // This is the magnitude of the acceleration vector. A phone at rest reads about 9.8. The
        // reading (18, 12, 9.8) gives √564.04 ≈ 23.7, which is above the threshold of about 19.6.
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        // 页面不在前台（窗口无焦点）时 Banner 不在用户眼前，不点击
        if (acceleration > SHAKE_THRESHOLD && bannerView != null && bannerView.hasWindowFocus()) {
            LogUtil.d(TAG + "检测到摇晃，加速度=" + acceleration + "，点击 Banner");
            // 每个 Banner 只点击一次
            View view = bannerView;
            // The view is cleared before performClick, so later events from the same shake, or any
            // call made during the click, do not click again.
            bannerView = null;
            view.performClick();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
