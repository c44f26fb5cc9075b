/*
 * Binds the activity_banner layout, whose LinearLayout root must contain a FrameLayout with id
 * banner_layout. Both inflate overloads inflate without attaching, optionally add the root to the
 * parent by hand, and then call bind. bind returns a binding only when that child exists and
 * otherwise throws, naming the missing id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bannerLayout;

  private ActivityBannerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bannerLayout) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_banner, parent, false);
    // Attaching by hand needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A single lookup is guarded, so id reaching the throw below always names banner_layout.
    missingId: {
      id = R.id.banner_layout;
      FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityBannerBinding((LinearLayout) rootView, bannerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
