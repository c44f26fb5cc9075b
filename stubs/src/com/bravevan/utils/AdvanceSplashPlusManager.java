// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdvanceSplashPlusManager {

    /**
     * Shows the zoomed-out splash ad: a small placeholder in the bottom corner of the activity's
     * content, removed when clicked.
     */
    public static void startZoom(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        TextView zoom = new TextView(activity);
        zoom.setText("广告");
        zoom.setTextColor(Color.WHITE);
        zoom.setBackgroundColor(Color.parseColor("#00695C"));
        zoom.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.round(96 * density), Math.round(54 * density), Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, Math.round(16 * density), Math.round(16 * density));
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(v);
            }
        });
        content.addView(zoom, params);
    }
}
