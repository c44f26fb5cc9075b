/*
 * Gives typed access to the views of the activity_draw layout: a RelativeLayout root holding a
 * LinearLayout bottom, a RecyclerView recycler and a RelativeLayout top. Both inflate overloads
 * end in bind, and bind can also be called on a root that was inflated elsewhere. bind looks up
 * the three children in that order and builds the holder only when all of them are found. On the
 * first miss it throws with that id's resource name, so the fields are never null once the holder
 * is constructed.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityDrawBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout top;

  private ActivityDrawBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottom,
      @NonNull RecyclerView recycler, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.recycler = recycler;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater returns the layout root itself rather than
    // the parent; the parent still supplies layout parameters, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_draw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout.
      return new ActivityDrawBinding((RelativeLayout) rootView, bottom, recycler, top);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
