// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import com.bravevan.model.AdvanceError;

public interface AdvanceInterstitialListener {

    void onAdReady();

    void onAdShow();

    void onAdClose();

    void onAdFailed(AdvanceError error);

    void onSdkSelected(String id);

    void onAdClicked();
}
