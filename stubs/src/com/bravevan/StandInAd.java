// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** What every stand-in ad unit shares: the later answer to loadStrategy() and the placeholder. */
abstract class StandInAd {

    /** The channel every stand-in unit reports through onSdkSelected. */
    static final String CHANNEL = "standin";

    /**
     * How long an answer takes: about one network round trip of the real SDK's bidding. The
     * components rely on an answer not coming sooner: the carousel's clean-up 100 ms after it
     * destroys an ad would otherwise remove the ad that replaced it.
     */
    static final long ANSWER_MS = 300;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String adspotId;
    boolean destroyed;

    StandInAd(String adspotId) {
        this.adspotId = adspotId;
    }

    /** Answers later on the main looper, as a network SDK would, unless destroyed by then. */
    public void loadStrategy() {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onLoaded();
                }
            }
        }, ANSWER_MS);
    }

    abstract void onLoaded();

    /** Whether the device has no connected network, so that a network ad request fails. */
    static boolean offline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    /**
     * A solid block with the word 广告 and the adspot id; a click on it goes to onClick, a click
     * on its × to onClose.
     */
    View placeholder(Context context, int color, View.OnClickListener onClick,
                     View.OnClickListener onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(120 * density)));
        root.setBackgroundColor(color);
        root.setOnClickListener(onClick);

        TextView text = new TextView(context);
        text.setText("广告\n" + adspotId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        root.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#66000000"));
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(onClose);
        int size = Math.round(28 * density);
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return root;
    }

    /**
     * Shows the placeholder in a dialog over the activity: a click on it goes to onClick, its ×
     * closes the dialog, and the dialog's closing goes to onClose.
     */
    void showDialog(Activity activity, int color, View.OnClickListener onClick,
                    DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder(activity, color, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }
}
