/*
 * Walks the app's real start path once and prints to stdout instead of asserting. It prints the
 * consent dialog's texts, then the ad switch after the config fetch, then the screen the launcher
 * started. For the web screen it also prints the page it loaded. printTexts walks the view tree
 * depth-first to produce each screen dump.
 */
package com.tool.linux.cmd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher in Robolectric, this app's host here, and prints what each
 * screen shows. Not a test: the README's start command runs it by name against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        LaunchActivity launcher = Robolectric.setupActivity(LaunchActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("LaunchActivity, first start", privacy.getWindow().getDecorView());

        System.out.println("> 同意");
        privacy.findViewById(R.id.tv_dup_yes).performClick();
        TestBackend.await(launcher::isFinishing);
        // Waiting for the workers as well as for finishing ensures the config fetch has set
        // AD_ENABLED before it is printed.
        TestBackend.awaitWorkers();
        System.out.println("ads switch from the config API: AD_ENABLED=" + Constants.AD_ENABLED);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The next screen is built from the launcher's own intent, so it starts with whatever
        // extras the launcher set.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
        if (screen instanceof WebMainActivity) {
            WebView page = screen.findViewById(R.id.wv_web_main);
            System.out.println("WebView: " + shadowOf(page).getLastLoadedUrl());
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so text under a GONE or INVISIBLE parent is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
