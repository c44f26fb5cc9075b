/*
 * Binds the include_nc_download_ele_layout layout, a ConstraintLayout root that is also exposed as
 * clDlRoot and must contain six TextViews. inflate builds the tree, optionally attaches it to
 * parent, then bind casts the root and looks up the six children by id in field order. bind
 * returns a binding with every field set, or throws naming the first id it could not find.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class IncludeNcDownloadEleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDlRoot;

  @NonNull
  public final TextView tvAppDeveloper;

  @NonNull
  public final TextView tvAppIntroduce;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppPermission;

  @NonNull
  public final TextView tvAppPrivacy;

  @NonNull
  public final TextView tvAppVersion;

  private IncludeNcDownloadEleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDlRoot, @NonNull TextView tvAppDeveloper,
      @NonNull TextView tvAppIntroduce, @NonNull TextView tvAppName,
      @NonNull TextView tvAppPermission, @NonNull TextView tvAppPrivacy,
      @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.clDlRoot = clDlRoot;
    this.tvAppDeveloper = tvAppDeveloper;
    this.tvAppIntroduce = tvAppIntroduce;
    this.tvAppName = tvAppName;
    this.tvAppPermission = tvAppPermission;
    this.tvAppPrivacy = tvAppPrivacy;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNcDownloadEleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNcDownloadEleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; attaching happens on the next step and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.include_nc_download_ele_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNcDownloadEleLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups stop at the first absent id; for example, if tv_app_name and tv_app_version are both
    // missing, the message names tv_app_name.
    missingId: {
      // The root itself is this view, so it is cast, not looked up; a root that is not a
      // ConstraintLayout throws ClassCastException here, before the missing-view check can run.
      ConstraintLayout clDlRoot = (ConstraintLayout) rootView;

      id = R.id.tv_app_developer;
      TextView tvAppDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDeveloper == null) {
        break missingId;
      }

      id = R.id.tv_app_introduce;
      TextView tvAppIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (tvAppIntroduce == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_permission;
      TextView tvAppPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPermission == null) {
        break missingId;
      }

      id = R.id.tv_app_privacy;
      TextView tvAppPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // rootView and clDlRoot refer to the same object, so the field and getRoot() return one
      // view.
      return new IncludeNcDownloadEleLayoutBinding((ConstraintLayout) rootView, clDlRoot,
          tvAppDeveloper, tvAppIntroduce, tvAppName, tvAppPermission, tvAppPrivacy, tvAppVersion);
    }
    // id holds the failed lookup, resolved to its full resource name so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
