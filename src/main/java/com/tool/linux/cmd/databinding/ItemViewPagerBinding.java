/*
 * Binds item_view_pager, whose RelativeLayout root holds a circular head icon, play and thumbnail
 * images, a vertical icon column and a video FrameLayout. inflate creates the tree, and bind looks
 * up each child in order, failing on the first missing one with a NullPointerException that names
 * its id. The root is stored twice: the private rootView_ backs getRoot, and the public rootView
 * field points at the same RelativeLayout.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemViewPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final CircleImageView headIcon;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final ImageView imgThumb;

  /**
   * The same object as the private rootView_ and getRoot; it is taken by casting the root, not
   * found by id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout verticalIcon;

  @NonNull
  public final FrameLayout videoLayout;

  private ItemViewPagerBinding(@NonNull RelativeLayout rootView_,
      @NonNull CircleImageView headIcon, @NonNull ImageView imgPlay, @NonNull ImageView imgThumb,
      @NonNull RelativeLayout rootView, @NonNull LinearLayout verticalIcon,
      @NonNull FrameLayout videoLayout) {
    this.rootView_ = rootView_;
    this.headIcon = headIcon;
    this.imgPlay = imgPlay;
    this.imgThumb = imgThumb;
    this.rootView = rootView;
    this.verticalIcon = verticalIcon;
    this.videoLayout = videoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the private rootView_ rather than the public rootView field, though both hold the
    // root.
    return rootView_;
  }

  @NonNull
  public static ItemViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate return the new root. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.item_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is set before each search, so a break leaves it naming the first missing view among
      // head_icon, img_play, img_thumb, vertical_icon and video_layout.
      id = R.id.head_icon;
      CircleImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.img_play;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      // The local rootView_ becomes the public rootView field, while the constructor's first
      // argument, cast again, becomes the private rootView_; both refer to the view passed in. A
      // non-RelativeLayout root throws ClassCastException here.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.vertical_icon;
      LinearLayout verticalIcon = ViewBindings.findChildViewById(rootView, id);
      if (verticalIcon == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      return new ItemViewPagerBinding((RelativeLayout) rootView, headIcon, imgPlay, imgThumb,
          rootView_, verticalIcon, videoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
