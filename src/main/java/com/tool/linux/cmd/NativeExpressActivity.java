/*
 * Hosts one ad slider. onCreate inflates the layout and caches the FrameLayout container.
 * initSlider then builds an AdvanceNativeExpressSlider with the slot ID from DemoManger,
 * configures it, attaches a listener, adds it to the container and calls load(). All methods share
 * the container and slider fields: loadSlider destroys the current slider and rebuilds it through
 * initSlider, onPause and onResume pause and resume its carousel, and onDestroy releases it.
 * Listener callbacks mostly log; only a click or a slider-wide error reaches the user.
 */
package com.tool.linux.cmd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevan.AdvanceNativeExpressSlider;
import com.bravevan.AdvanceNativeExpressSliderListener;
import com.bravevan.model.AdvanceError;
import com.tool.linux.cmd.util.DemoManger;

/**
 * 焦点图（AdvanceNativeExpressSlider）演示
 *
 * 焦点图 API 说明：
 * 1. 创建后通过 setActivity 传递 Activity
 * 2. setSliderListener(AdvanceNativeExpressSliderListener) 设置监听
 * 3. 链式调用风格：setMaxAdCount / setLoadInterval / setCarouselInterval / setAutoPlay / setShowIndicator
 * 4. load() 发起加载
 * 5. 焦点图容器是一个 View，addView 进容器即可
 */
public class NativeExpressActivity extends AppCompatActivity {

    private static final String TAG = "NativeExpressActivity";

    /**
     * Assigned in onCreate before initSlider runs. initSlider and loadSlider call addView and
     * removeAllViews on it without a null check, so it must be set before any slider is built.
     */
    private FrameLayout sliderContainer;
    /**
     * Null until the first initSlider call, which is why onResume, onPause, onDestroy and
     * loadSlider check it before use. Each reload replaces it with a new instance rather than
     * reusing the old one.
     */
    private AdvanceNativeExpressSlider slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before findViewById. Otherwise the container lookup finds
        // nothing and the addView call in initSlider fails.
        setContentView(R.layout.activity_native_express);

        sliderContainer = findViewById(R.id.native_express_container);

        initSlider();
    }

    private void initSlider() {
        Log.d(TAG, "===== initSlider() =====");

        // The slot ID is read from the DemoManger singleton on every init, so a reload uses
        // whatever value that field holds at the time.
        String slotId = DemoManger.getInstance().currentDemoIds.nativeExpress;
        Log.d(TAG, "广告位 ID: " + slotId);

        // 1. 创建 AdvanceNativeExpressSlider
        slider = new AdvanceNativeExpressSlider(this);
        
        // 2. 设置 Activity
        slider.setActivity(this);

        // 3. 设置广告位 ID
        slider.setAdspotId(slotId);

        // 4. 链式配置
        slider.setMaxAdCount(3)                         // 最多 3 条广告
              .setLoadInterval(54000)                   // 加载间隔 54 秒
              .setCarouselInterval(6000)                // 轮播间隔 6 秒
              .setAutoPlay(true)                        // 开启自动轮播
              .setShowIndicator(true)                   // 显示指示器
              .setExpressViewAcceptedSize(360, 0);      // 广告尺寸：宽 360，高 0

        // 5. 设置监听
        slider.setSliderListener(new AdvanceNativeExpressSliderListener() {

            /** 所有广告加载完成 */
            @Override
            public void onAllAdsLoaded(int count) {
            }

            /** 某个位置广告加载失败 */
            @Override
            public void onAdFailed(int position, AdvanceError error) {
                Log.e(TAG, "位置[" + position + "]广告加载失败：" + error.msg);
            }

            /** 焦点图整体错误 */
            @Override
            public void onSliderError(AdvanceError error) {
                Log.e(TAG, "焦点图错误：" + error.code + " - " + error.msg);
                // The user is told through AdvanceAD.logAndToast, which gets this activity as its
                // context. The other failure callbacks only log.
                AdvanceAD.logAndToast(NativeExpressActivity.this, "焦点图初始化失败：" + error.msg);
            }

            /** 当前展示的页面变化 */
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "焦点图切换到位置[" + position + "]");
            }

            /** 单条广告加载成功 */
            @Override
            public void onAdLoaded(int position) {
                Log.d(TAG, "位置[" + position + "]广告加载成功");
            }

            /** 广告展示成功 */
            @Override
            public void onAdShow(int position) {
                Log.d(TAG, "位置[" + position + "]广告展示成功");
            }

            /** 广告被点击 */
            @Override
            public void onAdClicked(int position) {
                Log.d(TAG, "位置[" + position + "]广告被点击");
                // A click is the only per-position event shown as a toast here. Load, show, close
                // and render events only write to the log.
                Toast.makeText(NativeExpressActivity.this, "位置" + position + "被点击", Toast.LENGTH_SHORT).show();
            }

            /** 广告被关闭 */
            @Override
            public void onAdClosed(int position) {
                Log.d(TAG, "位置[" + position + "]广告被关闭");
            }

            @Override
            public void onAdRenderFailed(int position) {
                Log.e(TAG, "位置[" + position + "]广告渲染失败");
            }

            @Override
            public void onAdRenderSuccess(int position) {
                Log.d(TAG, "位置[" + position + "]广告渲染成功");
            }
        });

        // 6. 将焦点图添加到容器中
        sliderContainer.addView(slider);

        // 7. 发起加载
        Log.d(TAG, "准备调用 slider.load()");
        // load() runs after the slider has been added to the container, so loading starts on an
        // already attached view. The two log lines bracket the call.
        slider.load();
        Log.d(TAG, "slider.load() 调用完成");
    }

    /**
     * 按钮：重新加载
     */
    public void loadSlider(View view) {
        Log.d(TAG, "重新加载按钮点击");
        // On the first tap there is nothing to tear down. Otherwise the old slider is destroyed
        // and the container emptied before initSlider adds a new one, so the container never holds
        // two sliders.
        if (slider != null) {
            slider.destroy();
            sliderContainer.removeAllViews();
        }
        initSlider();
        Toast.makeText(this, "重新加载焦点图", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        if (slider != null) {
            // Paired with onPause, so the carousel advances only while this activity is in the
            // foreground.
            slider.resumeCarousel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        if (slider != null) {
            slider.pauseCarousel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (slider != null) {
            // Releases the slider together with the activity. The field keeps its reference
            // afterward.
            slider.destroy();
        }
    }
}
