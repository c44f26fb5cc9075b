// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan.core.srender.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdvRFLogoView extends View {

    public AdvRFLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
