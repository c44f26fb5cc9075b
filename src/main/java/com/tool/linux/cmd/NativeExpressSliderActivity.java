/*
 * Hosts an ad slider with manual controls. onCreate inflates the layout and finds the container,
 * then initNativeExpressSlider builds, configures, listens to, attaches and loads an
 * AdvanceNativeExpressSlider. The buttons act on the shared nativeExpressSlider field: reload
 * rebuilds it through the init method, pause and resume toggle its carousel, previous and next
 * move the current page, and fast-load replaces it with a slider using a 10-second load interval.
 * Lifecycle methods pause the carousel in onPause, resume it in onResume and destroy it in
 * onDestroy.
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

/**
 * 焦点图（AdvanceNativeExpressSlider）Demo
 * 展示：自动轮播 + 上下页控制 + 加快加载
 *
 * 焦点图 API 说明：
 * 1. 创建后通过 setActivity 传递 Activity
 * 2. setSliderListener(AdvanceNativeExpressSliderListener) 设置监听
 * 3. 链式调用：setAdspotId / setMaxAdCount / setLoadInterval / setCarouselInterval / setAutoPlay / setShowIndicator
 * 4. load() 发起加载
 * 5. 焦点图容器是一个 View，addView 进容器即可
 */
public class NativeExpressSliderActivity extends AppCompatActivity {

    private static final String TAG = "NativeExpressSliderActivity";

    private FrameLayout sliderContainer;
    /**
     * Null until onCreate runs the init method. Each button and lifecycle method checks it first,
     * and reload or fast-load swap it for a new instance.
     */
    private AdvanceNativeExpressSlider nativeExpressSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_express_slider);

        // Must follow setContentView so the lookup finds the container in the inflated layout.
        // Both the init method and onFastLoadClick add their slider views to it.
        sliderContainer = findViewById(R.id.slider_container);

        initNativeExpressSlider();
    }

    private void initNativeExpressSlider() {
        Log.d(TAG, "===== initNativeExpressSlider() =====");

        // 1. 创建 AdvanceNativeExpressSlider
        nativeExpressSlider = new AdvanceNativeExpressSlider(this);
        
        // 2. 设置 Activity
        nativeExpressSlider.setActivity(this);

        // 3. 设置广告位 ID
        nativeExpressSlider.setAdspotId("YOUR_ADSPOT_ID");

        // 4. 链式配置
        nativeExpressSlider.setMaxAdCount(5)                    // 最多 5 条
                           .setLoadInterval(15000)              // 加载间隔 15 秒
                           .setCarouselInterval(3000)           // 轮播间隔 3 秒
                           .setAutoPlay(true)                   // 开启自动轮播
                           .setShowIndicator(true)              // 显示指示器
                           .setExpressViewAcceptedSize(360, 0); // 广告尺寸：宽 360，高 0

        // 5. 设置监听
        nativeExpressSlider.setSliderListener(new AdvanceNativeExpressSliderListener() {

            /** 所有广告加载完成 */
            @Override
            public void onAllAdsLoaded(int total) {
               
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
                // Every successful page load shows a toast. With a maximum of 5 ads, one load
                // round can raise up to five toasts.
                Toast.makeText(NativeExpressSliderActivity.this,
                        "位置" + position + "加载成功", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(NativeExpressSliderActivity.this,
                        "位置" + position + "被点击", Toast.LENGTH_SHORT).show();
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
              @Override
            public void onAdFailed(int position, AdvanceError error) {
                Log.e(TAG, "位置[" + position + "]广告加载失败: " + error.msg);
            }
            @Override
            public void onSliderError(AdvanceError error) {
                Log.e(TAG, "焦点图错误: " + error.code + " - " + error.msg);
                // Unlike the per-position failure callback, a slider-wide error reaches the user
                // through AdvanceAD.logAndToast, with this activity as context.
                AdvanceAD.logAndToast(NativeExpressSliderActivity.this, "初始化失败: " + error.msg);
            }
        });

        // 6. 将焦点图添加到容器中
        sliderContainer.addView(nativeExpressSlider);

        // 7. 发起加载
        Log.d(TAG, "准备调用 nativeExpressSlider.load()");
        // load() runs after addView, so loading begins on a slider that is already attached to the
        // container.
        nativeExpressSlider.load();
        Log.d(TAG, "nativeExpressSlider.load() 调用完成");
    }

    /**
     * 重新加载按钮
     */
    public void onReloadClick(View view) {
        Log.d(TAG, "重新加载按钮点击");
        // Destroying the slider and emptying the container before rebuilding ensures only one
        // slider view is in the container at a time. On a first call with no slider, only the
        // rebuild runs.
        if (nativeExpressSlider != null) {
            nativeExpressSlider.destroy();
            sliderContainer.removeAllViews();
        }
        initNativeExpressSlider();
        Toast.makeText(this, "重新加载焦点图", Toast.LENGTH_SHORT).show();
    }

    /**
     * 暂停轮播按钮
     */
    public void onPauseClick(View view) {
        Log.d(TAG, "暂停轮播按钮点击");
        if (nativeExpressSlider != null) {
            // Uses the same pauseCarousel call as onPause. The next onResume resumes
            // unconditionally, so this pause lasts only until the activity is resumed again.
            nativeExpressSlider.pauseCarousel();
            Toast.makeText(this, "已暂停焦点图轮播", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 恢复轮播按钮
     */
    public void onResumeClick(View view) {
        Log.d(TAG, "恢复轮播按钮点击");
        if (nativeExpressSlider != null) {
            nativeExpressSlider.resumeCarousel();
            Toast.makeText(this, "已恢复焦点图轮播", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上一页按钮
     */
    public void onPrevClick(View view) {
        Log.d(TAG, "上一页按钮点击");
        if (nativeExpressSlider != null) {
            // getCurrentItem gives the visible page index. The check below keeps the requested
            // index from going under 0: from page 2 the slider moves to page 1, while on page 0 a
            // tap does nothing.
            int current = nativeExpressSlider.getCurrentItem();
            if (current > 0) {
                nativeExpressSlider.setCurrentItem(current - 1);
            }
        }
    }

    /**
     * 下一页按钮
     */
    public void onNextClick(View view) {
        Log.d(TAG, "下一页按钮点击");
        if (nativeExpressSlider != null) {
            int current = nativeExpressSlider.getCurrentItem();
            // The next index is passed exactly as computed: from page 1 it requests page 2.
            nativeExpressSlider.setCurrentItem(current + 1);
        }
    }

    /**
     * 加快加载按钮（降低加载间隔）
     */
    public void onFastLoadClick(View view) {
        Log.d(TAG, "加快加载按钮点击");
        if (nativeExpressSlider != null) {
            // The old slider is destroyed and removed before the new one is built, just as in
            // onReloadClick, so the container ends up holding only the replacement.
            nativeExpressSlider.destroy();
            sliderContainer.removeAllViews();
        }
        
        // The replacement matches the init method's settings except for the load interval, 10000
        // ms instead of 15000 ms. setActivity returns the slider, which lets the chain start on
        // it.
        nativeExpressSlider = new AdvanceNativeExpressSlider(this);
        nativeExpressSlider.setActivity(this)
                           .setAdspotId("YOUR_ADSPOT_ID")
                           .setMaxAdCount(5)
                           .setLoadInterval(10000)              // 降低间隔到 10 秒
                           .setCarouselInterval(3000)
                           .setAutoPlay(true)
                           .setShowIndicator(true);
        
        // As in the init method, the view is added to the container before load() is called.
        sliderContainer.addView(nativeExpressSlider);
        nativeExpressSlider.load();
        
        Toast.makeText(this, "已加快加载速度（10秒）", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        if (nativeExpressSlider != null) {
            // Paired with pauseCarousel in onPause, so the slider rotates only while the activity
            // is in the foreground.
            nativeExpressSlider.resumeCarousel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
        if (nativeExpressSlider != null) {
            nativeExpressSlider.pauseCarousel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        if (nativeExpressSlider != null) {
            // Destroys whichever slider is current, whether it came from the init method or from
            // fast-load. The field keeps its reference afterward.
            nativeExpressSlider.destroy();
        }
    }
}
