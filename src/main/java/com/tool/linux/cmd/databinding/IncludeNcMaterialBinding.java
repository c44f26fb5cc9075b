/*
 * Binds the include_nc_material layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind finds the poster image, three images and the native3img row under that root
 * and packs them, with the root, into an immutable holder. The constructor is private, so callers
 * go through inflate or bind, and every field is checked non-null before the object exists.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class IncludeNcMaterialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final LinearLayout native3img;

  private IncludeNcMaterialBinding(@NonNull FrameLayout rootView, @NonNull ImageView img1,
      @NonNull ImageView img2, @NonNull ImageView img3, @NonNull ImageView imgPoster,
      @NonNull LinearLayout native3img) {
    this.rootView = rootView;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.imgPoster = imgPoster;
    this.native3img = native3img;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNcMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root whose layout params do not come from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNcMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToParent to false makes inflate return the new root instead of the parent, and
    // bind needs that root; any attaching is then done by hand. When attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.include_nc_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNcMaterialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its resource id in id before searching. A break therefore leaves id naming
    // the first missing view, and lookups run in field order: a layout lacking both img_2 and
    // img_poster reports img_2 only.
    missingId: {
      id = R.id.img_1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img_3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.img_poster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.native_3img;
      LinearLayout native3img = ViewBindings.findChildViewById(rootView, id);
      if (native3img == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout, even
      // when every child was found.
      return new IncludeNcMaterialBinding((FrameLayout) rootView, img1, img2, img3, imgPoster,
          native3img);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
