/*
 * Exercises the web host screen under Robolectric: the H5 page and its JavaScript bridge, the
 * banner carousel slot, the native ad overlay and back navigation. Each test gets its own
 * activity, fully set up by the controller in the field initialisers. The WebView's shadow records
 * loads, the registered interface and destroy calls. Time-based ad behaviour is driven with
 * idleFor, and the controller's lifecycle calls model leaving and returning.
 */
package com.tool.linux.cmd;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.adView;
import static com.bravevan.AdTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bravevan.AdvanceBannerCarousel;
import com.bravevan.AdvanceNativeExpressCarousel;
import com.tool.linux.cmd.bridge.AndroidBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {

    private final ActivityController<WebMainActivity> controller =
            Robolectric.buildActivity(WebMainActivity.class).setup();
    private final WebMainActivity activity = controller.get();
    private final WebView webView = activity.findViewById(R.id.wv_web_main);
    private final ShadowWebView shadowWebView = shadowOf(webView);

    @Test
    public void loadsTheH5PageWithTheBridgeAndHidesTheMaskOnceLoaded() {
        // The page address comes from the app.h5.url system property, so the test follows whatever
        // the build sets.
        String h5 = System.getProperty("app.h5.url");
        assertEquals(h5, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertTrue(shadowWebView.getJavascriptInterface("AndroidBridge") instanceof AndroidBridge);

        View mask = activity.findViewById(R.id.web_splash_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The mask goes away on the page-finished callback, so that callback is invoked directly
        // through the client the activity installed.
        shadowWebView.getWebViewClient().onPageFinished(webView, h5);
        assertEquals(View.GONE, mask.getVisibility());

        activity.switchToTab("mine");
        // Switching tab reloads the same page with the tab name as a hash route.
        assertEquals(h5 + "#/mine", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void bannerCarouselShowsReplacesHidesAndFollowsTheLifecycle() {
        FrameLayout container = activity.findViewById(R.id.banner_container);
        activity.showBannerCarousel("banner-1");
        idleFor(500);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);
        assertTrue(first instanceof AdvanceBannerCarousel);
        assertEquals("广告\nbanner-1", adText(container));

        activity.showBannerCarousel("banner-2");
        idleFor(500);
        assertEquals(1, container.getChildCount());
        // A second show replaces the first carousel and does not add another.
        assertNotSame(first, container.getChildAt(0));
        assertEquals("广告\nbanner-2", adText(container));

        // paused, the carousel does not reload; resumed, it does after its interval
        View ad = adView(container);
        // The same 61 s span is used while paused and after resuming, so the lifecycle state is
        // the only difference between the two checks.
        controller.pause();
        idleFor(61_000);
        assertSame(ad, adView(container));
        controller.resume();
        idleFor(61_000);
        assertNotSame(ad, adView(container));

        activity.hideBannerCarousel();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // Destroying the activity must also destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadowWebView.wasDestroyCalled());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeSlotIsPlacedByDensityAndFilledOnlyWhileAdsAreOn() {
        FrameLayout overlay = activity.findViewById(R.id.native_express_overlay);
        // AD_ENABLED is a static switch read when the slot is updated; with it off, the overlay is
        // placed but stays empty.
        Constants.AD_ENABLED = false;
        activity.updateNativeAdSlot(10, 20, 300, 150);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Under xhdpi the density is 2, so (10, 20, 300, 150) becomes margins 20 and 40 and a 600
        // by 300 box.
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertEquals(600, params.width);
        assertEquals(300, params.height);
        assertEquals(0, overlay.getChildCount());

        Constants.AD_ENABLED = true;
        activity.updateNativeAdSlot(10, 30, 300, 150);
        // Two more updates with ads on give a single carousel and the last position: a top of 40
        // times 2 is 80.
        activity.updateNativeAdSlot(10, 40, 300, 150);
        idleFor(500);
        assertEquals(80, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).topMargin);
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof AdvanceNativeExpressCarousel);
        assertEquals("广告\nYOUR_NATIVE_EXPRESS_ADSPOT_ID", adText(overlay));
    }

    @Test
    public void backGoesBackInThePageHistoryFirst() {
        shadowWebView.setCanGoBack(true);
        activity.onBackPressed();
        // With page history, the back press goes back once in the WebView and the activity stays
        // open; without it, the activity finishes.
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
