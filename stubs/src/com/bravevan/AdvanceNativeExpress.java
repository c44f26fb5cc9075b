// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bravevan.model.AdvanceError;

import java.util.Collections;

/** Native express ad: shows a blue placeholder in its container; fails with no network. */
public class AdvanceNativeExpress extends StandInAd {

    private final Activity activity;
    private ViewGroup container;
    private AdvanceNativeExpressListener listener;
    private View shown;

    public AdvanceNativeExpress(Activity activity, String adspotId) {
        super(adspotId);
        this.activity = activity;
    }

    /**
     * The size is ignored here; the placeholder is always full width and 120 dp tall.
     */
    public void setExpressViewAcceptedSize(int width, int height) {
    }

    public void setAdContainer(ViewGroup container) {
        this.container = container;
    }

    public void setUseCache(boolean useCache) {
    }

    public void setAdListener(AdvanceNativeExpressListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        // This stub fails only when there is no connected network; otherwise it always reports
        // exactly one loaded item.
        if (offline(activity)) {
            listener.onAdFailed(AdvanceError.parseErr("9902", "网络不可用"));
            return;
        }
        listener.onSdkSelected(CHANNEL);
        listener.onAdLoaded(Collections.singletonList(new AdvanceNativeExpressAdItem()));
    }

    public void show() {
        if (destroyed || container == null) {
            return;
        }
        shown = placeholder(activity, Color.parseColor("#1565C0"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View ad = shown;
                container.removeView(ad);
                listener.onAdClose(ad);
            }
        });
        container.addView(shown);
        listener.onAdShow(shown);
        listener.onAdRenderSuccess(shown);
    }

    public void destroy() {
        destroyed = true;
        if (container != null && shown != null) {
            container.removeView(shown);
        }
    }
}
