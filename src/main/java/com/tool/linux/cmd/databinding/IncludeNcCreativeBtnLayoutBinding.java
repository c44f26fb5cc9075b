/*
 * Binds the include_nc_creative_btn_layout layout, whose RelativeLayout root is itself one of the
 * exposed views and which must contain a Button and a TextView. inflate creates the tree,
 * optionally attaches it to parent, then bind casts the root and looks up the two children by id,
 * returning a complete binding or throwing with the name of the first missing id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class IncludeNcCreativeBtnLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adTitleCreativeBtnLayout;

  @NonNull
  public final Button btnNcCreative;

  @NonNull
  public final TextView tvNcAdTitle;

  private IncludeNcCreativeBtnLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adTitleCreativeBtnLayout, @NonNull Button btnNcCreative,
      @NonNull TextView tvNcAdTitle) {
    this.rootView = rootView;
    this.adTitleCreativeBtnLayout = adTitleCreativeBtnLayout;
    this.btnNcCreative = btnNcCreative;
    this.tvNcAdTitle = tvNcAdTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNcCreativeBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNcCreativeBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is left to the next step, so a null
    // parent is fine unless attachToParent is true.
    View root = inflater.inflate(R.layout.include_nc_creative_btn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNcCreativeBtnLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root view carries this id itself, so it is cast rather than looked up; a root of
      // another class throws ClassCastException here, before any lookup.
      RelativeLayout adTitleCreativeBtnLayout = (RelativeLayout) rootView;

      id = R.id.btn_nc_creative;
      // btn_nc_creative is checked before tv_nc_ad_title, so if both are absent the error names
      // btn_nc_creative.
      Button btnNcCreative = ViewBindings.findChildViewById(rootView, id);
      if (btnNcCreative == null) {
        break missingId;
      }

      id = R.id.tv_nc_ad_title;
      TextView tvNcAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNcAdTitle == null) {
        break missingId;
      }

      // rootView and adTitleCreativeBtnLayout are the same object, so the field and getRoot()
      // return one view.
      return new IncludeNcCreativeBtnLayoutBinding((RelativeLayout) rootView,
          adTitleCreativeBtnLayout, btnNcCreative, tvNcAdTitle);
    }
    // id is the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
