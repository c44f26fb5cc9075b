/*
 * Binds item_banner, whose LinearLayout root holds one required LinearLayout found by banner_cont.
 * inflate creates the tree, and bind checks the child and wraps it and the root in an immutable
 * holder.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ItemBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bannerCont;

  private ItemBannerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bannerCont) {
    this.rootView = rootView;
    this.bannerCont = bannerCont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new root. When attachToParent is true, parent must
    // be non-null because it receives addView.
    View root = inflater.inflate(R.layout.item_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerBinding bind(@NonNull View rootView) {
    // With a single child, no label-and-break is needed: the check throws at once with the
    // resource name of banner_cont.
    int id = R.id.banner_cont;
    LinearLayout bannerCont = ViewBindings.findChildViewById(rootView, id);
    if (bannerCont == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the given root is not a LinearLayout.
    return new ItemBannerBinding((LinearLayout) rootView, bannerCont);
  }
}
