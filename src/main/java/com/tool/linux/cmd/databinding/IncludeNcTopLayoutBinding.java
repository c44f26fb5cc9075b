/*
 * Binds include_nc_top_layout to typed fields: inflate creates the views, and bind collects the
 * dislike icon, the icon and the source text from under the root. iconSourceLayout is not looked
 * up; it is the root view itself, so it and getRoot return the same RelativeLayout. A missing
 * child stops bind with a NullPointerException that names that child's resource id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class IncludeNcTopLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout iconSourceLayout;

  @NonNull
  public final ImageView ivNcDislike;

  @NonNull
  public final ImageView ivNcIcon;

  @NonNull
  public final TextView tvNcAdSource;

  private IncludeNcTopLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout iconSourceLayout, @NonNull ImageView ivNcDislike,
      @NonNull ImageView ivNcIcon, @NonNull TextView tvNcAdSource) {
    this.rootView = rootView;
    this.iconSourceLayout = iconSourceLayout;
    this.ivNcDislike = ivNcDislike;
    this.ivNcIcon = ivNcIcon;
    this.tvNcAdSource = tvNcAdSource;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNcTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNcTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the new root rather than the parent. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.include_nc_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNcTopLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Taken from the root by cast rather than by id, so it can never lead to the missing-id
      // path. A root that is not a RelativeLayout throws ClassCastException here, before any
      // lookup.
      RelativeLayout iconSourceLayout = (RelativeLayout) rootView;

      // id is updated before each lookup so the exception after the block names the view that was
      // not found, and only the first one in this order.
      id = R.id.iv_nc_dislike;
      ImageView ivNcDislike = ViewBindings.findChildViewById(rootView, id);
      if (ivNcDislike == null) {
        break missingId;
      }

      id = R.id.iv_nc_icon;
      ImageView ivNcIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNcIcon == null) {
        break missingId;
      }

      id = R.id.tv_nc_ad_source;
      TextView tvNcAdSource = ViewBindings.findChildViewById(rootView, id);
      if (tvNcAdSource == null) {
        break missingId;
      }

      return new IncludeNcTopLayoutBinding((RelativeLayout) rootView, iconSourceLayout, ivNcDislike,
          ivNcIcon, tvNcAdSource);
    }
    // Reached only through a break, with id still holding the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
