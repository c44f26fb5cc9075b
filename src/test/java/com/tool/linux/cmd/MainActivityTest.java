/*
 * Checks the main screen's version and package labels, that the banner button is hidden, and that
 * each demo button starts its own screen.
 */
package com.tool.linux.cmd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsDemoScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("版本：1.0.8（9）", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("包名：com.tool.linux.cmd",
                ((TextView) activity.findViewById(R.id.tv_package_info)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_button).getVisibility());

        // buttons and screens are matched by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.btn_api_test, R.id.native_express_button, R.id.btn_native_express_carousel,
                R.id.btn_native_express_slider, R.id.splash_button};
        Class<?>[] screens = {ApiTestActivity.class, NativeExpressActivity.class,
                NativeExpressCarouselActivity.class, NativeExpressSliderActivity.class,
                SplashToMainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click queues one started intent and getNextStartedActivity removes it from the
            // queue, so every pass sees only the screen for its own click.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
