/*
 * Gives typed access to the root LinearLayout of the activity_full_screen_video layout; it binds
 * no child views, so bind only checks the root and casts it.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tool.linux.cmd.R;

public final class ActivityFullScreenVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityFullScreenVideoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_full_screen_video, parent, false);
    if (attachToParent) {
      // If attachToParent is true, the parent must not be null, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenVideoBinding bind(@NonNull View rootView) {
    // This check is needed because casting null never fails: without it, a null root would be
    // stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class makes this cast throw ClassCastException.
    return new ActivityFullScreenVideoBinding((LinearLayout) rootView);
  }
}
