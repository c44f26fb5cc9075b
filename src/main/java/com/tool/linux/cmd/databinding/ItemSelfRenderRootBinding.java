/*
 * Binds item_self_render_root, whose root is an AdvRFRootView, to its logo view, video view,
 * custom FrameLayout container and description text. inflate builds the tree without attaching and
 * hands the root to bind. bind finds each child by id in a fixed order and stops at the first
 * missing one with a NullPointerException naming it. advRoot is the root itself, so advRoot and
 * getRoot refer to the same view.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.core.srender.widget.AdvRFLogoView;
import com.bravevan.core.srender.widget.AdvRFRootView;
import com.bravevan.core.srender.widget.AdvRFVideoView;
import com.tool.linux.cmd.R;

/**
 * 自渲染布局
 */
public final class ItemSelfRenderRootBinding implements ViewBinding {
  @NonNull
  private final AdvRFRootView rootView;

  @NonNull
  public final AdvRFLogoView advLogo;

  @NonNull
  public final AdvRFRootView advRoot;

  @NonNull
  public final AdvRFVideoView advVideo;

  @NonNull
  public final FrameLayout customContainer;

  @NonNull
  public final TextView tvNcAdDesc;

  private ItemSelfRenderRootBinding(@NonNull AdvRFRootView rootView,
      @NonNull AdvRFLogoView advLogo, @NonNull AdvRFRootView advRoot,
      @NonNull AdvRFVideoView advVideo, @NonNull FrameLayout customContainer,
      @NonNull TextView tvNcAdDesc) {
    this.rootView = rootView;
    this.advLogo = advLogo;
    this.advRoot = advRoot;
    this.advVideo = advVideo;
    this.customContainer = customContainer;
    this.tvNcAdDesc = tvNcAdDesc;
  }

  @Override
  @NonNull
  public AdvRFRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelfRenderRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelfRenderRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the new AdvRFRootView, not the parent, because attaching is left to the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_self_render_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelfRenderRootBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id tracks the lookup in progress, so the message after the block names the first absent
      // view among adv_logo, adv_video, custom_container and tv_nc_ad_desc, in that order.
      id = R.id.adv_logo;
      AdvRFLogoView advLogo = ViewBindings.findChildViewById(rootView, id);
      if (advLogo == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById only searches inside the root's
      // children and would never match the root. A root of another type throws ClassCastException
      // here, after adv_logo was already found.
      AdvRFRootView advRoot = (AdvRFRootView) rootView;

      id = R.id.adv_video;
      AdvRFVideoView advVideo = ViewBindings.findChildViewById(rootView, id);
      if (advVideo == null) {
        break missingId;
      }

      id = R.id.custom_container;
      FrameLayout customContainer = ViewBindings.findChildViewById(rootView, id);
      if (customContainer == null) {
        break missingId;
      }

      id = R.id.tv_nc_ad_desc;
      TextView tvNcAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNcAdDesc == null) {
        break missingId;
      }

      // The constructor's argument order differs from the lookup order. advRoot and the first
      // argument are the same object.
      return new ItemSelfRenderRootBinding((AdvRFRootView) rootView, advLogo, advRoot, advVideo,
          customContainer, tvNcAdDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
