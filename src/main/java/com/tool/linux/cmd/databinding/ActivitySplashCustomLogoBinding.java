/*
 * Binds the activity_splash_custom_logo layout, whose FrameLayout root must contain a TextView
 * with id skip_view and a FrameLayout with id splash_container. inflate creates the tree detached,
 * adds it to parent only on request, then hands it to bind, which either returns a complete
 * binding or throws with the name of the missing id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivitySplashCustomLogoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView skipView;

  @NonNull
  public final FrameLayout splashContainer;

  private ActivitySplashCustomLogoBinding(@NonNull FrameLayout rootView,
      @NonNull TextView skipView, @NonNull FrameLayout splashContainer) {
    this.rootView = rootView;
    this.skipView = skipView;
    this.splashContainer = splashContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashCustomLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashCustomLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for the root's layout params; attaching happens on the next step,
    // so a null parent works as long as attachToParent is false.
    View root = inflater.inflate(R.layout.activity_splash_custom_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashCustomLogoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // skip_view is checked before splash_container, so if both are absent the error names
    // skip_view.
    missingId: {
      id = R.id.skip_view;
      TextView skipView = ViewBindings.findChildViewById(rootView, id);
      if (skipView == null) {
        break missingId;
      }

      id = R.id.splash_container;
      FrameLayout splashContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivitySplashCustomLogoBinding((FrameLayout) rootView, skipView, splashContainer);
    }
    // id holds whichever lookup failed, resolved to its resource name so the message shows a
    // readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
