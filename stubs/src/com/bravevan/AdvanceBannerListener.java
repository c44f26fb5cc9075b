// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import com.bravevan.model.AdvanceError;

public interface AdvanceBannerListener {

    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdFailed(AdvanceError error);

    void onDislike();

    void onSdkSelected(String id);
}
