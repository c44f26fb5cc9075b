// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.view.View;

import com.bravevan.model.AdvanceError;

import java.util.List;

public interface AdvanceNativeExpressListener {

    void onAdLoaded(List<AdvanceNativeExpressAdItem> items);

    void onAdShow(View view);

    void onAdClicked(View view);

    void onAdFailed(AdvanceError error);

    void onAdClose(View view);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(View view);

    void onSdkSelected(String id);
}
