// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/** Interstitial ad: shows a purple placeholder in a dialog over the activity. */
public class AdvanceInterstitial extends StandInAd {

    private final Activity activity;
    private AdvanceInterstitialListener listener;

    public AdvanceInterstitial(Activity activity, String adspotId) {
        super(adspotId);
        this.activity = activity;
    }

    public void setAdListener(AdvanceInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onSdkSelected(CHANNEL);
        listener.onAdReady();
    }

    public void show() {
        showDialog(activity, Color.parseColor("#6A1B9A"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClose();
            }
        });
        listener.onAdShow();
    }
}
