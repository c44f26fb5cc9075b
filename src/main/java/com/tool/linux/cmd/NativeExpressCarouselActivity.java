/*
 * Hosts a rotating ad carousel. onCreate inflates the layout and finds the container.
 * initNativeExpressCarousel then sets up an AdvanceNativeExpressCarousel with the slot ID from
 * DemoManger, installs a listener, adds it to the container and calls load(). The container and
 * carousel fields are shared by every method. The reload button destroys the carousel and builds a
 * fresh one, the pause and resume buttons toggle auto-play, and the lifecycle methods pause in
 * onPause, resume in onResume and destroy in onDestroy. Load, click and close events show toasts;
 * the other events only log.
 */
package com.tool.linux.cmd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevan.AdvanceNativeExpressCarousel;
import com.bravevan.AdvanceNativeExpressCarouselListener;
import com.bravevan.model.AdvanceError;
import com.tool.linux.cmd.util.DemoManger;

/**
 * 轮播广告（AdvanceNativeExpressCarousel）Demo
 *
 * 轮播 API 说明：
 * 1. 创建后通过 setActivity 传递 Activity
 * 2. setCarouselListener(AdvanceNativeExpressCarouselListener) 设置监听
 * 3. 链式调用风格：setCarouselInterval / setAutoPlay / setShowIndicator / setMaxCarouselCount
 * 4. load() 发起加载
 * 5. 轮播容器是一个 View，addView 进容器即可
 */
public class NativeExpressCarouselActivity extends AppCompatActivity {

    private static final String TAG = "NativeExpressCarouselActivity";

    private FrameLayout carouselContainer;
    /**
     * Null until the first init. Every button handler and lifecycle method checks it before
     * calling into it.
     */
    private AdvanceNativeExpressCarousel nativeExpressCarousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_carousel);

        // This lookup depends on setContentView having inflated the layout just before. The
        // container it returns receives the carousel view in the init method.
        carouselContainer = findViewById(R.id.carousel_container);

        initNativeExpressCarousel();
    }

    private void initNativeExpressCarousel() {
        Log.d(TAG, "===== initNativeExpressCarousel() =====");

        // 1. 创建 AdvanceNativeExpressCarousel
        nativeExpressCarousel = new AdvanceNativeExpressCarousel(this);
        
        // 2. 设置 Activity
        nativeExpressCarousel.setActivity(this);

        // 3. 设置广告位 ID
        String adspotId = DemoManger.getInstance().currentDemoIds.nativeExpress;
        // This is the same DemoManger field that NativeExpressActivity reads, so both screens
        // request the nativeExpress slot.
        nativeExpressCarousel.setAdspotId(adspotId);

        // 4. 链式配置
        nativeExpressCarousel.setCarouselInterval(60000)        // 轮播间隔 60 秒
                             .setAutoPlay(true)                 // 开启自动轮播
                             .setShowIndicator(true)            // 显示指示器
                             .setMaxCarouselCount(0)
                             .setExpressViewAcceptedSize(360, 0);

        // 5. 设置监听
        nativeExpressCarousel.setCarouselListener(new AdvanceNativeExpressCarouselListener() {

            /** 单条广告加载成功 */
            @Override
            public void onAdLoaded(int index) {
                // Unlike the slider screens, every successful load here both logs and shows a
                // toast. The index in both messages is the one the carousel passes in.
                Log.d(TAG, "第 " + index + " 个广告加载成功（新的竞价结果）");
                Toast.makeText(NativeExpressCarouselActivity.this,
                        "第 " + index + " 个广告加载成功", Toast.LENGTH_SHORT).show();
            }

            /** 单条广告加载失败 */
            @Override
            public void onAdFailed(int index, AdvanceError error) {
                Log.e(TAG, "第 " + index + " 个广告加载失败: " + error.msg);
            }

            /** 轮播整体错误 */
            @Override
            public void onCarouselError( AdvanceError error) {
                Log.e(TAG, "轮播错误: " + error.code + " - " + error.msg);
                // A carousel-wide failure goes to the user through AdvanceAD.logAndToast, with
                // this activity as context. Per-index failures above only log.
                AdvanceAD.logAndToast(NativeExpressCarouselActivity.this, "轮播初始化失败: " + error.msg);
            }

            /** 当前展示的页面变化 */
            @Override
            public void onPageSelected(int position) {

            }

            /** 广告展示成功 */
            @Override
            public void onAdShow(int index) {
                Log.d(TAG, "第 " + index + " 个广告展示成功");
            }

            /** 广告被点击 */
            @Override
            public void onAdClicked(int index) {
                Log.d(TAG, "第 " + index + " 个广告被点击");
                Toast.makeText(NativeExpressCarouselActivity.this,
                        "第 " + index + " 个广告被点击", Toast.LENGTH_SHORT).show();
            }

            /** 广告被关闭 */
            @Override
            public void onAdClose(int index) {
                Log.d(TAG, "第 " + index + " 个广告被关闭");
                // A close event also shows a toast, so with three toast-raising callbacks the user
                // sees load, click and close events.
                Toast.makeText(NativeExpressCarouselActivity.this,
                        "第 " + index + " 个广告被关闭", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdRenderSuccess(int index) {
                Log.d(TAG, "第 " + index + " 个广告渲染成功");
            }

            @Override
            public void onAdRenderFailed(int index) {
                Log.e(TAG, "第 " + index + " 个广告渲染失败");
            }
        });

        // 6. 将轮播添加到容器中
        carouselContainer.addView(nativeExpressCarousel);

        // 7. 发起加载
        Log.d(TAG, "准备调用 nativeExpressCarousel.load()");
        // load() is called only after addView, in the same order the slider screens use, so the
        // view is attached before any page arrives.
        nativeExpressCarousel.load();
        Log.d(TAG, "nativeExpressCarousel.load() 调用完成");
    }

    /**
     * 重新加载按钮
     */
    public void onReloadClick(View view) {
        Log.d(TAG, "重新加载按钮点击");
        // Teardown is skipped when no carousel exists yet. Otherwise the old carousel is destroyed
        // and the container emptied before the init method adds a replacement, keeping one
        // carousel view in the container.
        if (nativeExpressCarousel != null) {
            nativeExpressCarousel.destroy();
            carouselContainer.removeAllViews();
        }
        // The init method reassigns nativeExpressCarousel, so the destroyed instance is no longer
        // reachable from this activity.
        initNativeExpressCarousel();
        Toast.makeText(this, "重新加载轮播广告", Toast.LENGTH_SHORT).show();
    }

    /**
     * 暂停轮播按钮
     */
    public void onPauseClick(View view) {
        Log.d(TAG, "暂停轮播按钮点击");
        if (nativeExpressCarousel != null) {
            // This is the same call onPause makes. The next onResume calls resumeAutoPlay
            // unconditionally, so a pause set with this button lasts only until the activity is
            // resumed again.
            nativeExpressCarousel.pauseAutoPlay();
            Toast.makeText(this, "已暂停自动轮播", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 恢复轮播按钮
     */
    public void onResumeClick(View view) {
        Log.d(TAG, "恢复轮播按钮点击");
        if (nativeExpressCarousel != null) {
            // A tap before a carousel exists does nothing and shows no toast, because the toast
            // sits inside the null check.
            nativeExpressCarousel.resumeAutoPlay();
            Toast.makeText(this, "已恢复自动轮播", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        if (nativeExpressCarousel != null) {
            // Paired with the pauseAutoPlay call in onPause, so pages rotate only while the screen
            // is visible.
            nativeExpressCarousel.resumeAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        if (nativeExpressCarousel != null) {
            nativeExpressCarousel.pauseAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (nativeExpressCarousel != null) {
            // Releases the carousel when the activity ends. The field is not cleared afterward.
            nativeExpressCarousel.destroy();
        }
    }
}
