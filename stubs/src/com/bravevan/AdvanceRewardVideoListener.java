// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import com.bravevan.model.AdvanceError;

public interface AdvanceRewardVideoListener {

    void onAdLoaded(AdvanceRewardVideoItem item);

    void onAdShow();

    void onAdFailed(AdvanceError error);

    void onSdkSelected(String id);

    void onAdClicked();

    void onVideoCached();

    void onVideoComplete();

    void onVideoSkip();

    void onAdClose();

    void onAdReward();

    void onRewardServerInf(RewardServerCallBackInf inf);
}
