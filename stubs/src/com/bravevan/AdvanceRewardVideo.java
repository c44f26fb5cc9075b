// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * Reward video: shows an orange placeholder in a dialog, which counts as a video watched to the
 * end, and grants the reward the caller set.
 */
public class AdvanceRewardVideo extends StandInAd {

    private AdvanceRewardVideoListener listener;
    private String rewardName;
    private int rewardCount;
    private boolean valid;

    public AdvanceRewardVideo(String adspotId) {
        super(adspotId);
    }

    public void setUserId(String userId) {
    }

    public void setTransId(String transId) {
    }

    public void setSign(String sign) {
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setAdListener(AdvanceRewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        valid = true;
        listener.onSdkSelected(CHANNEL);
        listener.onAdLoaded(new AdvanceRewardVideoItem());
        listener.onVideoCached();
    }

    public boolean isValid() {
        return valid;
    }

    /** Opens the video later on the main looper, as the SDK's player screen opens. */
    public void show(final Activity activity) {
        valid = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                play(activity);
            }
        });
    }

    private void play(Activity activity) {
        showDialog(activity, Color.parseColor("#E65100"), new View.OnClickListener() {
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
        listener.onVideoComplete();
        listener.onAdReward();
        RewardServerCallBackInf inf = new RewardServerCallBackInf();
        inf.rewardVerify = true;
        inf.rewardAmount = rewardCount;
        inf.rewardName = rewardName;
        inf.supId = CHANNEL;
        listener.onRewardServerInf(inf);
    }
}
