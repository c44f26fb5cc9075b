/*
 * Hosts the H5 page in a WebView with JavaScript enabled. It also exposes an AndroidBridge object,
 * which receives this activity, so the public methods here can carry out native requests. A mask
 * covers the page until a load finishes. A bottom banner carousel is torn down and rebuilt each
 * time showBannerCarousel is called. A native feed carousel is created inside an overlay the first
 * time a slot is reported while ads are enabled, and later reports only move and resize the
 * overlay. onResume and onPause resume and pause auto play on whichever carousels exist, and
 * onDestroy destroys both carousels and the WebView.
 */
package com.tool.linux.cmd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravevan.AdvanceBannerCarousel;
import com.bravevan.AdvanceNativeExpressCarousel;
import com.tool.linux.cmd.bridge.AndroidBridge;
import com.tool.linux.cmd.databinding.ActivityWebMainBinding;
import com.tool.linux.cmd.util.DemoManger;

/**
 * 主页面：WebView 承载 H5，H5 通过 window.AndroidBridge 调用原生能力
 * <p>
 * 原生部分：启动遮罩、tab 切换、底部轮播 Banner、H5 上报坐标处的信息流轮播广告
 */
public class WebMainActivity extends AppCompatActivity {

    private static final String TAG = "WebMainActivity";

    /**
     * H5 页面地址
     */
    private static final String H5_URL = System.getProperty("app.h5.url", "https://h5.backend.example/");

    private ActivityWebMainBinding binding;
    /**
     * This field is null while no banner is shown; hideBannerCarousel resets it.
     */
    private AdvanceBannerCarousel bannerCarousel;
    /**
     * Once created, this field stays set for the life of the activity, so a later slot report
     * never builds a second feed carousel.
     */
    private AdvanceNativeExpressCarousel nativeExpressCarousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        WebView webView = binding.wvWebMain;
        WebSettings settings = webView.getSettings();
        // JavaScript is required both for the H5 page and for its calls into the bridge. DOM
        // storage lets the page use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The name passed here is what the page reaches as window.AndroidBridge, so it must match
        // the name used in the H5 code.
        webView.addJavascriptInterface(new AndroidBridge(this, webView), "AndroidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs on each finished page load; after the first load hides the mask, later
                // calls leave it hidden.
                super.onPageFinished(view, url);
                // 页面加载完成后隐藏启动遮罩
                binding.webSplashMask.setVisibility(View.GONE);
            }
        });

        Log.d(TAG, "加载 H5：" + H5_URL);
        webView.loadUrl(H5_URL);
    }

    /**
     * 切换到 H5 的指定 tab
     */
    public void switchToTab(String tabName) {
        Log.d(TAG, "切换 tab：" + tabName);
        // This loads a hash route on the H5 base address; for example, tabName "home" becomes the
        // base address followed by "#/home".
        binding.wvWebMain.loadUrl(H5_URL + "#/" + tabName);
    }

    /**
     * 在底部展示轮播 Banner，再次调用时替换之前的轮播
     */
    public void showBannerCarousel(String adspotId) {
        // Destroying the previous carousel first keeps at most one banner in the container and
        // stops the old one's timer.
        hideBannerCarousel();
        bannerCarousel = new AdvanceBannerCarousel(this);
        // The activity and the adspot ID must both be set before load, because load reports an
        // error when either is missing.
        bannerCarousel.setActivity(this).setAdspotId(adspotId);
        binding.bannerContainer.addView(bannerCarousel);
        binding.bannerContainer.setVisibility(View.VISIBLE);
        // The carousel is added to the container and made visible before load, so the first banner
        // has a place to show.
        bannerCarousel.load();
    }

    /**
     * 隐藏并销毁轮播 Banner
     */
    public void hideBannerCarousel() {
        // The method also works when no banner exists: in that case it only hides the container.
        if (bannerCarousel != null) {
            bannerCarousel.destroy();
            binding.bannerContainer.removeView(bannerCarousel);
            bannerCarousel = null;
        }
        binding.bannerContainer.setVisibility(View.GONE);
    }

    /**
     * H5 上报的原生广告位（getBoundingClientRect，CSS 像素），换算为屏幕像素后放置广告层
     */
    public void updateNativeAdSlot(float x, float y, float width, float height) {
        // The values come from the page in CSS pixels. With a density of 3, a slot at (10, 200)
        // with size 360×120 becomes margins of 30 and 600 px and a size of 1080×360 px. The
        // overlay's parent must give it FrameLayout.LayoutParams, or the cast fails.
        float density = getResources().getDisplayMetrics().density;
        FrameLayout overlay = binding.nativeExpressOverlay;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        params.leftMargin = Math.round(x * density);
        params.topMargin = Math.round(y * density);
        params.width = Math.round(width * density);
        params.height = Math.round(height * density);
        overlay.setLayoutParams(params);
        // The overlay becomes visible even when ads are off; in that case it stays empty.
        overlay.setVisibility(View.VISIBLE);

        // 首次上报且广告开关开启时，填充信息流轮播广告
        if (nativeExpressCarousel == null && Constants.AD_ENABLED) {
            // Only the first report made while ads are enabled creates the carousel. If the ad
            // switch turns on after an earlier report, a later report creates it then.
            nativeExpressCarousel = new AdvanceNativeExpressCarousel(this);
            nativeExpressCarousel.setActivity(this)
                    .setAdspotId(DemoManger.getInstance().currentDemoIds.nativeExpress);
            overlay.addView(nativeExpressCarousel);
            nativeExpressCarousel.load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either carousel may not exist yet, so each one is checked separately.
        if (bannerCarousel != null) {
            bannerCarousel.resumeAutoPlay();
        }
        if (nativeExpressCarousel != null) {
            nativeExpressCarousel.resumeAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerCarousel != null) {
            bannerCarousel.pauseAutoPlay();
        }
        if (nativeExpressCarousel != null) {
            nativeExpressCarousel.pauseAutoPlay();
        }
    }

    @Override
    protected void onDestroy() {
        // hideBannerCarousel destroys the banner and removes it. The feed carousel is only
        // destroyed, because the whole view tree is going away.
        hideBannerCarousel();
        if (nativeExpressCarousel != null) {
            nativeExpressCarousel.destroy();
        }
        // The WebView is destroyed before super.onDestroy, after both carousels are gone.
        binding.wvWebMain.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 先在 WebView 历史中返回
        if (binding.wvWebMain.canGoBack()) {
            binding.wvWebMain.goBack();
        } else {
            // This branch runs only when the WebView has no earlier page, so back then closes the
            // activity.
            super.onBackPressed();
        }
    }
}
