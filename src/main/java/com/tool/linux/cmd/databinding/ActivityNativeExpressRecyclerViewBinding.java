/*
 * Gives typed access to the activity_native_express_recycler_view layout: a LinearLayout root and
 * the RecyclerView with id recycler_view. Both inflate overloads end in bind, which finds that one
 * view and either builds the holder or throws, naming the missing id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityNativeExpressRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityNativeExpressRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNativeExpressRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: there is no parent, so nothing is attached and no parent layout
    // parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNativeExpressRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_native_express_recycler_view, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes addView throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNativeExpressRecyclerViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the throw below reports the id that failed.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ActivityNativeExpressRecyclerViewBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
