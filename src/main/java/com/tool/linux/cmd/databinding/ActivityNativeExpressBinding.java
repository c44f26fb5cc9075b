/*
 * Gives typed access to the activity_native_express layout: a LinearLayout root and the
 * FrameLayout with id native_express_container. Both inflate overloads funnel into bind, which
 * requires that one child and throws, naming its resource, when it is absent.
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

public final class ActivityNativeExpressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout nativeExpressContainer;

  private ActivityNativeExpressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout nativeExpressContainer) {
    this.rootView = rootView;
    this.nativeExpressContainer = nativeExpressContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNativeExpressBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeExpressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_native_express, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeExpressBinding bind(@NonNull View rootView) {
    int id;
    // Single-entry form of the labelled-block pattern: a missing container breaks to the throw
    // below with id still set.
    missingId: {
      id = R.id.native_express_container;
      FrameLayout nativeExpressContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeExpressContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityNativeExpressBinding((LinearLayout) rootView, nativeExpressContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
