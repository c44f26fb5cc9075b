/*
 * Gives typed access to the activity_native_express_carousel layout, exposing its LinearLayout
 * root and the FrameLayout carouselContainer. The inflate methods inflate the layout and call
 * bind. bind succeeds only when a child with id carousel_container exists under the root;
 * otherwise it throws a NullPointerException naming that id.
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

public final class ActivityNativeExpressCarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout carouselContainer;

  private ActivityNativeExpressCarouselBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout carouselContainer) {
    this.rootView = rootView;
    this.carouselContainer = carouselContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNativeExpressCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeExpressCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that bind gets the layout root; with true, the inflater would
    // return the parent.
    View root = inflater.inflate(R.layout.activity_native_express_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeExpressCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.carousel_container;
      // If a view with this id is not a FrameLayout, the generic result fails with
      // ClassCastException at this assignment.
      FrameLayout carouselContainer = ViewBindings.findChildViewById(rootView, id);
      if (carouselContainer == null) {
        break missingId;
      }

      return new ActivityNativeExpressCarouselBinding((LinearLayout) rootView, carouselContainer);
    }
    // getResourceName yields the package:type/name text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
