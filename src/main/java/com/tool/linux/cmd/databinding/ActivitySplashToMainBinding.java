/*
 * Binds the activity_splash_to_main layout, which exposes no child views: bind only checks and
 * casts the root, and getRoot() returns that LinearLayout.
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

public final class ActivitySplashToMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivitySplashToMainBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashToMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashToMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash_to_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashToMainBinding bind(@NonNull View rootView) {
    // With no child lookup to fail first, this check is the only guard against a null root; the
    // @NonNull annotation alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    return new ActivitySplashToMainBinding((LinearLayout) rootView);
  }
}
