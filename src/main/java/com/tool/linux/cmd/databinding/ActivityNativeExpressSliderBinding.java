/*
 * Gives typed access to the activity_native_express_slider layout, namely its LinearLayout root
 * and the FrameLayout sliderContainer. Either inflate overload inflates the layout and passes the
 * root to bind. bind accepts the root only when a slider_container child is present; otherwise it
 * throws with that resource name.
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

public final class ActivityNativeExpressSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout sliderContainer;

  private ActivityNativeExpressSliderBinding(@NonNull LinearLayout rootView,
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
  public static ActivityNativeExpressSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeExpressSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching is left to the following step so
    // that the returned view is the layout root.
    View root = inflater.inflate(R.layout.activity_native_express_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeExpressSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slider_container;
      FrameLayout sliderContainer = ViewBindings.findChildViewById(rootView, id);
      if (sliderContainer == null) {
        break missingId;
      }

      return new ActivityNativeExpressSliderBinding((LinearLayout) rootView, sliderContainer);
    }
    // Only reached when the lookup returned null; the resource name makes the message readable
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
