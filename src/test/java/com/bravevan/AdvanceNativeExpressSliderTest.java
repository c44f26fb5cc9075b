/*
 * Drives the slider's refill scheduler and carousel under Robolectric's paused main looper,
 * advancing virtual time with idleFor. Every slider comes from slider(), whose recorder listener
 * fills log with strings such as onAdLoaded(0). The assertions can therefore check both which
 * callbacks fired and in what order. Tests clear log before each phase so later checks see only
 * that phase's calls.
 */
package com.bravevan;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.host;
import static com.bravevan.AdTestSupport.idleFor;
import static com.bravevan.AdTestSupport.indicator;
import static com.bravevan.AdTestSupport.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvanceNativeExpressSliderTest {

    private final List<String> log = new ArrayList<>();
    private final Activity activity = host();

    /**
     * Sets up three slots, a 5000 ms refill interval and a 2000 ms page turn, attaches the slider
     * to the host Activity and then loads, so slot 0 is filled by the time the 500 ms idle
     * returns.
     */
    private AdvanceNativeExpressSlider slider(boolean autoPlay) {
        AdvanceNativeExpressSlider slider = new AdvanceNativeExpressSlider(activity);
        slider.setAdspotId("slot-a").setMaxAdCount(3).setLoadInterval(5000).setCarouselInterval(2000)
                .setAutoPlay(autoPlay).setSliderListener(recorder(AdvanceNativeExpressSliderListener.class, log));
        activity.setContentView(slider);
        slider.load();
        idleFor(500);
        return slider;
    }

    @Test
    public void loadShowsSlotZeroAndTheSchedulerRefillsSlotsInTurn() throws Exception {
        AdvanceNativeExpressSlider slider = slider(false);
        assertTrue(log.containsAll(List.of("onAdLoaded(0)", "onAdShow(0)", "onAdRenderSuccess(0)")));
        assertEquals("广告\nslot-a", adText(slider));
        assertEquals("3/0", indicator(slider));

        log.clear();
        // Load ran at the start of the first 500 ms idle, so 500 + 4400 = 4900 ms is still short
        // of the 5000 ms interval and nothing fires; the next 500 ms reaches 5400 and slot 1 is
        // refilled.
        idleFor(4400);
        assertTrue(log.isEmpty());
        idleFor(500);
        assertEquals(List.of("onAdShow(1)", "onAdRenderSuccess(1)", "onAdLoaded(1)"), log);
        idleFor(10_000);
        assertTrue(log.containsAll(List.of("onAdLoaded(2)", "onAdLoaded(0)")));
        // The all-loaded callback must come directly after the third slot's load and fire only
        // once in the whole stretch.
        assertEquals(log.indexOf("onAdLoaded(2)") + 1, log.indexOf("onAllAdsLoaded(3)"));
        assertEquals(1, log.stream().filter(call -> call.startsWith("onAllAdsLoaded")).count());
        assertEquals(0, slider.getCurrentItem());
    }

    @Test
    public void carouselTurnsAndWrapsPausesResumesAndDestroyStopsBothTimers() throws Exception {
        AdvanceNativeExpressSlider slider = slider(true);
        idleFor(2000);
        assertEquals(1, slider.getCurrentItem());
        assertEquals("3/1", indicator(slider));
        assertTrue(log.contains("onPageSelected(1)"));
        log.clear();
        // Two more 2000 ms turns move page 1 to 2 and then wrap to 0, and slot 0 must not be
        // refilled in this span.
        idleFor(4000);
        assertEquals(0, slider.getCurrentItem());
        assertFalse(log.toString(), log.contains("onAdLoaded(0)"));

        slider.pauseCarousel();
        idleFor(4000);
        assertEquals(0, slider.getCurrentItem());
        slider.resumeCarousel();
        idleFor(2000);
        assertEquals(1, slider.getCurrentItem());

        slider.setCurrentItem(2);
        assertEquals(2, slider.getCurrentItem());
        // Indexes outside 0..2 are ignored, leaving page 2 selected.
        slider.setCurrentItem(3);
        slider.setCurrentItem(-1);
        assertEquals(2, slider.getCurrentItem());

        slider.destroy();
        log.clear();
        // After destroy, 30 s covers several refill and turn intervals, yet no callback arrives
        // and no ad text remains.
        idleFor(30_000);
        assertTrue(log.toString(), log.isEmpty());
        assertEquals("", adText(slider));
    }

    @Test
    public void loadWithoutActivityOrIdReportsTheError() {
        AdvanceNativeExpressSlider slider = new AdvanceNativeExpressSlider(RuntimeEnvironment.getApplication());
        slider.setAdspotId("slot-a").setSliderListener(recorder(AdvanceNativeExpressSliderListener.class, log));
        slider.load();
        slider.setActivity(activity).setAdspotId("");
        slider.load();
        idleFor(500);
        assertEquals(List.of("onSliderError(9913)", "onSliderError(9907)"), log);
    }
}
