/*
 * Binds the activity_banner_carousel layout, a LinearLayout root that must contain a FrameLayout
 * with id carousel_container. Both inflate overloads inflate without attaching and then call bind,
 * adding the root to the given parent only when asked. bind throws a NullPointerException that
 * names the id when the container is absent, so a returned binding always has it.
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

public final class ActivityBannerCarouselBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout carouselContainer;

  private ActivityBannerCarouselBinding(@NonNull LinearLayout rootView,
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
  public static ActivityBannerCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBannerCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is false here, the inflater returns the inflated root and not the
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_banner_carousel, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBannerCarouselBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.carousel_container;
      FrameLayout carouselContainer = ViewBindings.findChildViewById(rootView, id);
      if (carouselContainer == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout makes this cast throw ClassCastException.
      return new ActivityBannerCarouselBinding((LinearLayout) rootView, carouselContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
