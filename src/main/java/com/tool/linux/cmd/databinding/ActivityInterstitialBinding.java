/*
 * Gives typed access to the activity_interstitial layout: its LinearLayout root and the two
 * buttons with ids interstitial_load_button and interstitial_show_button. The inflate overloads
 * inflate the layout and hand the root to bind. bind looks up both buttons in that order and
 * throws on the first one it cannot find, naming that button's resource.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityInterstitialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button interstitialLoadButton;

  @NonNull
  public final Button interstitialShowButton;

  private ActivityInterstitialBinding(@NonNull LinearLayout rootView,
      @NonNull Button interstitialLoadButton, @NonNull Button interstitialShowButton) {
    this.rootView = rootView;
    this.interstitialLoadButton = interstitialLoadButton;
    this.interstitialShowButton = interstitialShowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind needs; passing true
    // would return the parent instead.
    View root = inflater.inflate(R.layout.activity_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterstitialBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.interstitial_load_button;
      Button interstitialLoadButton = ViewBindings.findChildViewById(rootView, id);
      if (interstitialLoadButton == null) {
        break missingId;
      }

      id = R.id.interstitial_show_button;
      Button interstitialShowButton = ViewBindings.findChildViewById(rootView, id);
      if (interstitialShowButton == null) {
        break missingId;
      }

      return new ActivityInterstitialBinding((LinearLayout) rootView, interstitialLoadButton,
          interstitialShowButton);
    }
    // Reached only by a break; getResourceName gives the package:type/name form of the missing id
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
