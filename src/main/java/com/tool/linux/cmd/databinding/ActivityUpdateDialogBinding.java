/*
 * Binds the activity_update_dialog layout, a FrameLayout root holding eight required children: a
 * LinearLayout, two Buttons, a ProgressBar, a ScrollView and three TextViews. inflate creates the
 * tree without attaching, optionally adds it to parent, then calls bind. bind looks up each child
 * by id in a fixed order and either builds the binding with all eight fields set or throws naming
 * the first missing id. Every public field is final and non-null once construction succeeds.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityUpdateDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnContainer;

  @NonNull
  public final Button btnUpdateLater;

  @NonNull
  public final Button btnUpdateNow;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final ScrollView scrollUpdateContent;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateTitle;

  @NonNull
  public final TextView tvUpdateVersion;

  private ActivityUpdateDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout btnContainer, @NonNull Button btnUpdateLater,
      @NonNull Button btnUpdateNow, @NonNull ProgressBar progressDownload,
      @NonNull ScrollView scrollUpdateContent, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateTitle, @NonNull TextView tvUpdateVersion) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.btnUpdateLater = btnUpdateLater;
    this.btnUpdateNow = btnUpdateNow;
    this.progressDownload = progressDownload;
    this.scrollUpdateContent = scrollUpdateContent;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateTitle = tvUpdateTitle;
    this.tvUpdateVersion = tvUpdateVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root gets no layout params from a parent and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards keeps attaching optional; a true attachToParent
    // with a null parent fails on the next line.
    View root = inflater.inflate(R.layout.activity_update_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateDialogBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The eight lookups run in field order and stop at the first miss; for example, if both
    // btn_update_now and tv_update_title are absent, the message names btn_update_now and the
    // later lookups never run.
    missingId: {
      id = R.id.btn_container;
      LinearLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.btn_update_later;
      Button btnUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLater == null) {
        break missingId;
      }

      id = R.id.btn_update_now;
      Button btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateNow == null) {
        break missingId;
      }

      id = R.id.progress_download;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.scroll_update_content;
      ScrollView scrollUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollUpdateContent == null) {
        break missingId;
      }

      id = R.id.tv_update_content;
      TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tv_update_version;
      TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout, before any
      // binding is created.
      return new ActivityUpdateDialogBinding((FrameLayout) rootView, btnContainer, btnUpdateLater,
          btnUpdateNow, progressDownload, scrollUpdateContent, tvUpdateContent, tvUpdateTitle,
          tvUpdateVersion);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
