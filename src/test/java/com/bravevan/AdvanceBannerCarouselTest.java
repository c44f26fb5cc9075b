/*
 * Robolectric tests for AdvanceBannerCarousel. Each test records listener calls as strings and
 * advances the main looper clock with idleFor. The tests cover interval reloads capped by the
 * maximum count, an immediate reload after a dislike, pause and destroy stopping the timer even
 * with force start, a retry after a failed first load, one shake click only while the window has
 * focus, and the errors reported for a missing activity or ID. The activity is built through a
 * controller so a test can pause, resume and change window focus.
 */
package com.bravevan;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.adView;
import static com.bravevan.AdTestSupport.idleFor;
import static com.bravevan.AdTestSupport.indicator;
import static com.bravevan.AdTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AdvanceBannerCarouselTest {

    /**
     * All carousels created in one test share this log, so the load counts in a test add up across
     * carousels.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The controller is kept so the shake test can drive pause, resume and window focus changes.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();

    /**
     * The helper uses a 10 s interval and sets the carousel as the content view, replacing any
     * earlier one. It then loads and idles 500 ms so the first banner is in the log before the
     * test checks it.
     */
    private AdvanceBannerCarousel carousel(int maxCount, boolean forceStart) {
        AdvanceBannerCarousel carousel = new AdvanceBannerCarousel(activity);
        carousel.setAdspotId("banner-1").setCarouselInterval(10_000).setMaxCarouselCount(maxCount)
                .setForceStart(forceStart)
                .setCarouselListener(recorder(AdvanceBannerCarouselListener.class, log));
        activity.setContentView(carousel);
        carousel.load();
        idleFor(500);
        return carousel;
    }

    /**
     * This counts onBannerLoaded calls from every carousel created in the current test.
     */
    private int loads() {
        return (int) log.stream().filter(call -> call.startsWith("onBannerLoaded")).count();
    }

    @Test
    public void loadShowsABannerAndTheIntervalReloadsUntilTheMaximum() throws Exception {
        // With a maximum of 2, onBannerShow(1) is logged before onBannerLoaded(1). The indicator
        // reads "1/0", meaning one dot with position 0 selected.
        AdvanceBannerCarousel carousel = carousel(2, false);
        assertEquals(List.of("onBannerShow(1)", "onBannerLoaded(1)"), log);
        assertEquals("广告\nbanner-1", adText(carousel));
        assertEquals("1/0", indicator(carousel));

        // 10.5 s is one interval plus a margin, so this wait brings the second load. The further
        // 60 s brings none, because the cap of 2 has been reached and the last banner stays on
        // screen.
        idleFor(10_500);
        assertEquals(List.of("onBannerShow(2)", "onBannerLoaded(2)"), log.subList(2, 4));
        idleFor(60_000);
        assertEquals(2, loads());
        assertEquals("广告\nbanner-1", adText(carousel));
    }

    @Test
    public void dislikeLoadsTheNextAtOnceAndPauseOrDestroyHoldsEvenWithForceStart() {
        // The second child of the ad text's parent is used as the dislike control. Clicking it
        // logs onBannerDislike(1), and the next load follows within 500 ms without waiting for the
        // interval.
        AdvanceBannerCarousel carousel = carousel(0, false);
        ((ViewGroup) adView(carousel).getParent()).getChildAt(1).performClick();
        idleFor(500);
        assertTrue(log.containsAll(List.of("onBannerDislike(1)", "onBannerLoaded(2)")));

        // While paused, 30 s (three intervals) passes with no new load.
        carousel.pauseAutoPlay();
        idleFor(30_000);
        assertEquals(2, loads());
        carousel.destroy();

        // The forced carousel's first load makes the count 3. Pausing holds it at 3 for 15 s
        // despite force start, and after resuming, one interval brings the count to 4.
        AdvanceBannerCarousel forced = carousel(0, true);
        forced.pauseAutoPlay();
        idleFor(15_000);
        assertEquals(3, loads());
        forced.resumeAutoPlay();
        idleFor(10_500);
        assertEquals(4, loads());
        forced.destroy();

        // A carousel destroyed right after its first load reaches 5 loads in total and adds none
        // during the next 30 s.
        carousel(0, true).destroy();
        idleFor(30_000);
        assertEquals(5, loads());
    }

    @Test
    public void aFailedFirstLoadIsRetriedAtTheNextInterval() {
        // With no active network, the first load is expected to fail with code 9902, and nothing
        // else is logged.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AdvanceBannerCarousel carousel = carousel(0, false);
        assertEquals(List.of("onBannerFailed(1, 9902)"), log);

        // After the network is restored, the next interval retries. The successful load is
        // numbered 2, because the failed attempt counted as load 1.
        shadowOf(network).setActiveNetworkInfo(online);
        idleFor(10_500);
        assertTrue(log.toString(), log.contains("onBannerLoaded(2)"));
        assertEquals("广告\nbanner-1", adText(carousel));
    }

    @Test
    public void aShakeWhileABannerShowsClicksItOnceNotWhilePausedAndNotAfterDestroy() {
        // The accelerometer is added before the carousel is created, so the shake manager finds it
        // during init.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        AdvanceBannerCarousel carousel = carousel(0, false);

        // A reading of (0, 0, 9.8) has magnitude 9.8, which is below twice gravity, so no click is
        // logged.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.8f}).build());
        assertFalse(log.contains("onBannerClicked(1)"));
        // A reading of magnitude about 23.7 is ignored while the activity is paused and its window
        // has no focus.
        screen.pause().windowFocusChanged(false);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {18f, 12f, 9.8f}).build());
        assertFalse(log.contains("onBannerClicked(1)"));
        // Two strong readings after focus returns still produce only one click, because the first
        // one disarms the banner.
        screen.resume().windowFocusChanged(true);
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {18f, 12f, 9.8f}).build());
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {18f, 12f, 9.8f}).build());
        assertEquals(1, log.stream().filter(call -> call.equals("onBannerClicked(1)")).count());

        // After destroy, the sensor manager has no listeners left.
        carousel.destroy();
        assertTrue(shadowSensors.getListeners().isEmpty());
    }

    @Test
    public void loadWithoutActivityOrIdReportsTheError() {
        // Loading with an application context and no activity is expected to report 9913. Loading
        // with an activity but an empty ID is expected to report 9907. No other callbacks are
        // logged.
        AdvanceBannerCarousel carousel = new AdvanceBannerCarousel(RuntimeEnvironment.getApplication());
        carousel.setAdspotId("banner-1").setCarouselListener(recorder(AdvanceBannerCarouselListener.class, log));
        carousel.load();
        carousel.setActivity(activity).setAdspotId("");
        carousel.load();
        assertEquals(List.of("onCarouselError(9913)", "onCarouselError(9907)"), log);
    }
}
