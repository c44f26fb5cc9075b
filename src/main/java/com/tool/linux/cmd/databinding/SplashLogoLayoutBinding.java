/*
 * Binds splash_logo_layout, whose one named view, splLogo, is the LinearLayout root itself. bind
 * therefore needs no lookups, and both fields and getRoot refer to one view.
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

public final class SplashLogoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout splLogo;

  private SplashLogoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout splLogo) {
    this.rootView = rootView;
    this.splLogo = splLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashLogoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashLogoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root; a true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.splash_logo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashLogoLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    if (rootView == null) {
      // Fails on a null argument before the cast, with the parameter name as the message.
      throw new NullPointerException("rootView");
    }

    // No id lookup is done because the root is the view; a root that is not a LinearLayout throws
    // ClassCastException.
    LinearLayout splLogo = (LinearLayout) rootView;

    return new SplashLogoLayoutBinding((LinearLayout) rootView, splLogo);
  }
}
