/*
 * Binds the activity_banner_slider layout, whose LinearLayout root must hold a FrameLayout with id
 * slider_container. inflate always produces an unattached root, adds it to the parent only on
 * request, and passes it to bind. bind finds the container or throws, naming the missing id, so a
 * successful result never holds a null field.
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

public final class ActivityBannerSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout sliderContainer;

  private ActivityBannerSliderBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout sliderContainer) {
    this.rootView = rootView;
    this.sliderContainer = sliderContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBannerSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBannerSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that this method gets the layout's own root and
    // not the parent.
    View root = inflater.inflate(R.layout.activity_banner_slider, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBannerSliderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.slider_container;
      FrameLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or it throws ClassCastException.
      return new ActivityBannerSliderBinding((LinearLayout) rootView, sliderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
