/*
 * Robolectric tests for AdvanceNativeExpressCarousel. Each test records listener calls and
 * advances the main looper clock. They check the first ad's show, render and load callbacks, auto
 * play reloading up to the maximum, a close triggering the next load at once, and a click on the
 * new ad. They also cover pause, resume and destroy stopping or restarting reloads, a retry after
 * a failed first load, and the errors for a missing activity or ID.
 */
package com.bravevan;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.adView;
import static com.bravevan.AdTestSupport.host;
import static com.bravevan.AdTestSupport.idleFor;
import static com.bravevan.AdTestSupport.indicator;
import static com.bravevan.AdTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvanceNativeExpressCarouselTest {

    private final List<String> log = new ArrayList<>();
    private final Activity activity = host();

    /**
     * The helper uses a 10 s interval and sets the carousel as the content view. It then loads and
     * idles 500 ms so the first ad's callbacks are logged.
     */
    private AdvanceNativeExpressCarousel carousel(int maxCount) {
        AdvanceNativeExpressCarousel carousel = new AdvanceNativeExpressCarousel(activity);
        carousel.setAdspotId("feed-1").setCarouselInterval(10_000).setMaxCarouselCount(maxCount)
                .setCarouselListener(recorder(AdvanceNativeExpressCarouselListener.class, log));
        activity.setContentView(carousel);
        carousel.load();
        idleFor(500);
        return carousel;
    }

    private int loads() {
        return (int) log.stream().filter(call -> call.startsWith("onAdLoaded")).count();
    }

    @Test
    public void loadShowsTheFirstAdAndAutoPlayReloadsUntilTheMaximum() throws Exception {
        // containsAll checks only that these three calls are present, not the order in which they
        // were logged.
        AdvanceNativeExpressCarousel carousel = carousel(2);
        assertTrue(log.containsAll(List.of("onAdShow(1)", "onAdRenderSuccess(1)", "onAdLoaded(1)")));
        assertEquals("广告\nfeed-1", adText(carousel));
        assertEquals("1/0", indicator(carousel));

        // There are no reloads at 10.1 s after load and one by 10.7 s, which places the second
        // load between those two times. After that, 60 s more adds none because the maximum of 2
        // has been reached.
        idleFor(9_600);
        assertEquals(1, loads());
        idleFor(600);
        assertTrue(log.toString(), log.contains("onAdLoaded(2)"));
        idleFor(60_000);
        assertEquals(2, loads());
        assertEquals("广告\nfeed-1", adText(carousel));
    }

    @Test
    public void closeLoadsTheNextAtOnceAndPauseHoldsAutoPlay() {
        AdvanceNativeExpressCarousel carousel = carousel(0);
        // The second child of the ad text's parent acts as the close control; clicking it logs
        // onAdClose(1) and loads ad 2 within 500 ms.
        View close = ((ViewGroup) adView(carousel).getParent()).getChildAt(1);
        close.performClick();
        idleFor(500);
        assertTrue(log.containsAll(List.of("onAdClose(1)", "onAdLoaded(2)")));
        ((View) adView(carousel).getParent()).performClick();
        // Clicking the ad's container reports the click with the current ad's index, which is 2.
        assertTrue(log.contains("onAdClicked(2)"));

        // Pausing holds the count at 2 for 30 s; after resuming, one interval brings it to 3.
        carousel.pauseAutoPlay();
        idleFor(30_000);
        assertEquals(2, loads());
        carousel.resumeAutoPlay();
        idleFor(10_500);
        assertEquals(3, loads());

        // After destroy there are no further loads, and no ad text remains under the carousel.
        carousel.destroy();
        idleFor(30_000);
        assertEquals(3, loads());
        assertFalse(adText(carousel).startsWith("广告"));
    }

    @Test
    public void aFailedFirstLoadIsRetriedAtTheNextInterval() {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the first load is expected to fail with code 9902. Once the
        // network is back, the next interval's load is numbered 2.
        shadowOf(network).setActiveNetworkInfo(null);
        AdvanceNativeExpressCarousel carousel = carousel(0);
        assertEquals(List.of("onAdFailed(1, 9902)"), log);

        shadowOf(network).setActiveNetworkInfo(online);
        idleFor(10_500);
        assertTrue(log.toString(), log.contains("onAdLoaded(2)"));
        assertEquals("广告\nfeed-1", adText(carousel));
    }

    @Test
    public void loadWithoutActivityOrIdReportsTheError() {
        // The expected errors match the banner test, but here a null ID is also expected to give
        // 9907.
        AdvanceNativeExpressCarousel carousel = new AdvanceNativeExpressCarousel(RuntimeEnvironment.getApplication());
        carousel.setAdspotId("feed-1").setCarouselListener(recorder(AdvanceNativeExpressCarouselListener.class, log));
        carousel.load();
        carousel.setActivity(activity).setAdspotId(null);
        carousel.load();
        assertEquals(List.of("onCarouselError(9913)", "onCarouselError(9907)"), log);
    }
}
