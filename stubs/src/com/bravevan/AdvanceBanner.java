// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.model.AdvanceError;

/** Banner ad: shows a green placeholder in the container it is given; fails with no network. */
public class AdvanceBanner extends StandInAd {

    private final Activity activity;
    private final ViewGroup container;
    private AdvanceBannerListener listener;
    private View shown;
    private String sdkId;

    public AdvanceBanner(Activity activity, ViewGroup container, String adspotId) {
        super(adspotId);
        this.activity = activity;
        this.container = container;
    }

    public void setCsjExpressViewAcceptedSize(int width, int height) {
    }

    public void setCsjAcceptedSize(int width, int height) {
    }

    public void setUseCache(boolean useCache) {
    }

    public void setAdListener(AdvanceBannerListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (offline(activity)) {
            listener.onAdFailed(AdvanceError.parseErr("9902", "网络不可用"));
            return;
        }
        sdkId = CHANNEL;
        listener.onSdkSelected(sdkId);
        listener.onAdLoaded();
    }

    public void show() {
        if (destroyed) {
            return;
        }
        shown = placeholder(activity, Color.parseColor("#2E7D32"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(shown);
                listener.onDislike();
            }
        });
        container.addView(shown);
        listener.onAdShow();
    }

    public String getCurrentSdkId() {
        return sdkId;
    }

    public void destroy() {
        destroyed = true;
        if (shown != null) {
            container.removeView(shown);
        }
    }
}
