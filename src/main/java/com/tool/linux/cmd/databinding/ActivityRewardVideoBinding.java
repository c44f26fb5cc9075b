/*
 * Gives typed access to the activity_reward_video layout: a ConstraintLayout root holding the
 * FrameLayout flFrag, the LinearLayout llLoad, and the buttons loadRewardvideo and
 * showRewardvideo. Both inflate overloads pass the inflated root to bind, which looks up these
 * four children in that order. It constructs the holder only when all four are present; the first
 * missing one stops the lookups and is reported by resource name in a NullPointerException.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityRewardVideoBinding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout, so passing a root of another class throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flFrag;

  @NonNull
  public final LinearLayout llLoad;

  @NonNull
  public final Button loadRewardvideo;

  @NonNull
  public final Button showRewardvideo;

  private ActivityRewardVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flFrag, @NonNull LinearLayout llLoad, @NonNull Button loadRewardvideo,
      @NonNull Button showRewardvideo) {
    this.rootView = rootView;
    this.flFrag = flFrag;
    this.llLoad = llLoad;
    this.loadRewardvideo = loadRewardvideo;
    this.showRewardvideo = showRewardvideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRewardVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRewardVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; attaching, if requested, is
    // done below.
    View root = inflater.inflate(R.layout.activity_reward_video, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRewardVideoBinding bind(@NonNull View rootView) {
    int id;
    // Example: if ll_load is absent, id holds ll_load when the block breaks, and the two button
    // lookups after it never run.
    missingId: {
      id = R.id.fl_frag;
      FrameLayout flFrag = ViewBindings.findChildViewById(rootView, id);
      if (flFrag == null) {
        break missingId;
      }

      id = R.id.ll_load;
      LinearLayout llLoad = ViewBindings.findChildViewById(rootView, id);
      if (llLoad == null) {
        break missingId;
      }

      id = R.id.load_rewardvideo;
      Button loadRewardvideo = ViewBindings.findChildViewById(rootView, id);
      if (loadRewardvideo == null) {
        break missingId;
      }

      id = R.id.show_rewardvideo;
      Button showRewardvideo = ViewBindings.findChildViewById(rootView, id);
      if (showRewardvideo == null) {
        break missingId;
      }

      // Arguments must follow the constructor order; swapping the two Buttons would still compile
      // but bind each field to the other view.
      return new ActivityRewardVideoBinding((ConstraintLayout) rootView, flFrag, llLoad,
          loadRewardvideo, showRewardvideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
