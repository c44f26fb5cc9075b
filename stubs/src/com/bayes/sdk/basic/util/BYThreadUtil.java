// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bayes.sdk.basic.util;

import android.os.Handler;
import android.os.Looper;

public class BYThreadUtil {

    /** Runs r at once on the main thread, else posts it to the main looper. */
    public static void switchMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
