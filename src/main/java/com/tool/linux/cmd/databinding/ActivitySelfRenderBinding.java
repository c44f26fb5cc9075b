/*
 * Binds the activity_self_render layout: inflate builds the view tree and passes it to bind, which
 * finds five required child views by id and stores them in final fields of a new instance whose
 * root is a NestedScrollView. bind either returns a fully populated object or throws, so callers
 * never receive a partly filled binding. Callers read the public fields directly and attach
 * getRoot() to a window or parent themselves.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.core.srender.widget.AdvRFLogoView;
import com.bravevan.core.srender.widget.AdvRFRootView;
import com.bravevan.core.srender.widget.AdvRFVideoView;
import com.tool.linux.cmd.R;

public final class ActivitySelfRenderBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), typed as NestedScrollView because bind casts
   * the inflated root to that class.
   */
  @NonNull
  private final NestedScrollView rootView;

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

  private ActivitySelfRenderBinding(@NonNull NestedScrollView rootView,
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
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfRenderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfRenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false defers
    // attaching until the next step; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_self_render, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfRenderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order and stop at the first miss, so if both adv_video and
    // tv_nc_ad_desc are absent the message names adv_video.
    missingId: {
      id = R.id.adv_logo;
      AdvRFLogoView advLogo = ViewBindings.findChildViewById(rootView, id);
      if (advLogo == null) {
        break missingId;
      }

      id = R.id.adv_root;
      AdvRFRootView advRoot = ViewBindings.findChildViewById(rootView, id);
      if (advRoot == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException instead of the missing-view error if the layout's root
      // is not a NestedScrollView.
      return new ActivitySelfRenderBinding((NestedScrollView) rootView, advLogo, advRoot, advVideo,
          customContainer, tvNcAdDesc);
    }
    // id still holds the last id tried, which is the missing one; it is turned into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
