/*
 * Shows the activity_splash_to_main layout, then hands this activity to
 * AdvanceSplashPlusManager.startZoom once the content view is in place.
 */
package com.tool.linux.cmd;

import android.app.Activity;
import android.os.Bundle;

import com.bravevan.utils.AdvanceSplashPlusManager;

public class SplashToMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_to_main);

        AdvanceSplashPlusManager.startZoom(this);
    }
}
