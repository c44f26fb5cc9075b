/*
 * A single Robolectric test for AdvanceBannerSlider with two IDs, a maximum of 3 ads, a 5 s load
 * interval and a 20 s carousel interval. It checks that ads load one per interval, that
 * onAllAdsLoaded comes right after the last onAdLoaded and only once, and that pages use the IDs
 * in turn. It also checks that auto play wraps to page 0 without reloading it, and that destroy
 * stops all callbacks and empties the pager.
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
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvanceBannerSliderTest {

    private final List<String> log = new ArrayList<>();
    private final Activity activity = host();

    @Test
    public void loadsProgressivelyTurnsPagesHandsOutIdsInTurnAndDestroyEmptiesThePager() throws Exception {
        AdvanceBannerSlider slider = new AdvanceBannerSlider(activity);
        slider.setAdspotIds(List.of("id-a", "id-b")).setMaxAdCount(3).setLoadInterval(5000)
                .setCarouselInterval(20_000).setSliderListener(recorder(AdvanceBannerSliderListener.class, log));
        activity.setContentView(slider);
        slider.load();
        idleFor(500);
        // The first ad loads and shows at position 0 within 500 ms, and the indicator already
        // counts all 3 pages.
        assertTrue(log.containsAll(List.of("onAdLoaded(0)", "onAdShow(0)")));
        assertEquals("3/0", indicator(slider));
        // At 4.5 s the second ad has not loaded yet; at 5.5 s it has, so loads are spaced by the 5
        // s interval.
        idleFor(4_000);
        assertTrue(log.stream().noneMatch(call -> call.equals("onAdLoaded(1)")));
        idleFor(1_000);
        assertTrue(log.contains("onAdLoaded(1)"));
        assertTrue(log.stream().noneMatch(call -> call.startsWith("onAllAdsLoaded")));
        idleFor(5_000);
        // The third ad loads at about 10.5 s, and onAllAdsLoaded(3) is logged immediately after
        // onAdLoaded(2).
        assertEquals(log.indexOf("onAdLoaded(2)") + 1, log.indexOf("onAllAdsLoaded(3)"));

        // This assumes the pager's RecyclerView is the first child of the slider's first child.
        RecyclerView pages = (RecyclerView) ((ViewGroup) slider.getChildAt(0)).getChildAt(0);
        // Positions take the two IDs in rotation, so position 2 goes back to id-a.
        String[] ids = {"id-a", "id-b", "id-a"};
        for (int i = 0; i < ids.length; i++) {
            slider.setCurrentItem(i);
            idleFor(1_000);
            assertEquals("广告\n" + ids[i], adText(pages.findViewHolderForAdapterPosition(i).itemView));
        }
        assertEquals("3/2", indicator(slider));
        idleFor(2_000);
        assertEquals(1, log.stream().filter(call -> call.startsWith("onAllAdsLoaded")).count());

        log.clear();
        // Within these 8 s, auto play moves from the last page back to 0 and selects it. The ad at
        // position 0 is not loaded again.
        idleFor(8_000);
        assertEquals(0, slider.getCurrentItem());
        assertTrue(log.contains("onPageSelected(0)"));
        assertFalse(log.toString(), log.contains("onAdLoaded(0)"));

        slider.destroy();
        // After destroy, scrolling the pager and idling 30 s produce no callbacks, and the pager
        // has no children left.
        pages.scrollBy(pages.getWidth(), 0);
        log.clear();
        idleFor(30_000);
        assertTrue(log.toString(), log.isEmpty());
        assertEquals(0, pages.getChildCount());
    }
}
