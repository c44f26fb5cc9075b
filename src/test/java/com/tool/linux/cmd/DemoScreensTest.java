/*
 * Opens each demo screen with Robolectric and checks the ads it places, advancing virtual time
 * with idleFor and pressing buttons by their visible text through click. adText reads an ad label
 * line followed by the adspot id that the screen uses. Each reload check requires a new ad view
 * instance in place of the old one.
 */
package com.tool.linux.cmd;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.AdvanceNativeExpressCarousel;
import com.bravevan.AdvanceNativeExpressSlider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The demo screens that MainActivity opens, each showing its ads through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {

    /** Clicks the button that shows this word, as a user would. */
    static void click(Activity activity, String text) {
        // Matching is by visible text and only the first view found is clicked, so the word must
        // pick out a single button; idling the looper afterwards runs whatever the click posted.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeExpressScreenShowsTheSliderAndReloadsIt() {
        NativeExpressActivity activity = Robolectric.setupActivity(NativeExpressActivity.class);
        ViewGroup container = activity.findViewById(R.id.native_express_container);
        idleFor(500);
        View first = container.getChildAt(0);
        assertTrue(first instanceof AdvanceNativeExpressSlider);
        assertEquals("广告\nYOUR_NATIVE_EXPRESS_ADSPOT_ID", adText(container));

        // Reload must leave exactly one child in the container, and it must be a new slider.
        click(activity, "重新加载");
        idleFor(500);
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        assertEquals("重新加载焦点图", ShadowToast.getTextOfLatestToast());
        assertEquals("广告\nYOUR_NATIVE_EXPRESS_ADSPOT_ID", adText(container));
    }

    @Test
    public void carouselScreenLoadsReloadsPausesAndResumes() {
        NativeExpressCarouselActivity activity = Robolectric.setupActivity(NativeExpressCarouselActivity.class);
        ViewGroup container = activity.findViewById(R.id.carousel_container);
        idleFor(500);
        assertEquals("第 1 个广告加载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("广告\nYOUR_NATIVE_EXPRESS_ADSPOT_ID", adText(container));
        // About a minute of virtual time passes before the carousel loads its second ad.
        idleFor(60_500);
        assertEquals("第 2 个广告加载成功", ShadowToast.getTextOfLatestToast());

        click(activity, "暂停轮播");
        assertEquals("已暂停自动轮播", ShadowToast.getTextOfLatestToast());
        // While paused, 120 s, twice that span, brings no new load, so the latest toast is still
        // the pause one.
        idleFor(120_000);
        assertEquals("已暂停自动轮播", ShadowToast.getTextOfLatestToast());
        click(activity, "恢复轮播");
        assertEquals("已恢复自动轮播", ShadowToast.getTextOfLatestToast());
        idleFor(60_500);
        assertEquals("第 3 个广告加载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("广告\nYOUR_NATIVE_EXPRESS_ADSPOT_ID", adText(container));

        View first = container.getChildAt(0);
        click(activity, "重新加载");
        // Reload replaces the carousel at once, before any idle, and the ad count restarts at the
        // first.
        assertNotSame(first, container.getChildAt(0));
        assertTrue(container.getChildAt(0) instanceof AdvanceNativeExpressCarousel);
        idleFor(500);
        assertEquals("第 1 个广告加载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderScreenTurnsPagesPausesResumesReloadsAndLoadsFaster() {
        NativeExpressSliderActivity activity = Robolectric.setupActivity(NativeExpressSliderActivity.class);
        ViewGroup container = activity.findViewById(R.id.slider_container);
        idleFor(500);
        AdvanceNativeExpressSlider slider = (AdvanceNativeExpressSlider) container.getChildAt(0);
        assertEquals("广告\nYOUR_ADSPOT_ID", adText(container));

        // Previous on page 0 does not wrap to the last page; it stays at 0.
        click(activity, "上一页");
        assertEquals(0, slider.getCurrentItem());
        click(activity, "下一页");
        assertEquals(1, slider.getCurrentItem());
        click(activity, "上一页");
        assertEquals(0, slider.getCurrentItem());

        click(activity, "暂停轮播");
        idleFor(6_000);
        assertEquals(0, slider.getCurrentItem());
        click(activity, "恢复轮播");
        // Once resumed, 3000 ms is enough for one page turn.
        idleFor(3_000);
        assertEquals(1, slider.getCurrentItem());

        click(activity, "重新加载");
        assertNotSame(slider, container.getChildAt(0));
        // Reload followed by the faster-load button still leaves a single slider in the container,
        // which shows an ad after 500 ms.
        click(activity, "加快加载");
        assertEquals("已加快加载速度（10秒）", ShadowToast.getTextOfLatestToast());
        assertEquals(1, container.getChildCount());
        idleFor(500);
        assertEquals("广告\nYOUR_ADSPOT_ID", adText(container));
    }

    @Test
    public void splashScreenShowsTheZoomAdUntilClicked() {
        SplashToMainActivity activity = Robolectric.setupActivity(SplashToMainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("广告", adText(content));
        ArrayList<View> found = new ArrayList<>();
        content.findViewsWithText(found, "广告", View.FIND_VIEWS_WITH_TEXT);
        // Clicking the ad itself dismisses the splash ad, after which no ad text remains.
        found.get(0).performClick();
        assertEquals("", adText(content));
    }
}
