/*
 * Binds the dialog_user_privacy layout, a ConstraintLayout root whose seven required children are
 * a Guideline, a ScrollView, four TextViews and a plain View. inflate creates the tree without
 * attaching, optionally adds it to parent, then calls bind. bind looks each child up by id in
 * field order and either returns a binding with every field set or throws naming the first missing
 * id.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class DialogUserPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glDupCenter;

  @NonNull
  public final ScrollView svDupContent;

  @NonNull
  public final TextView tvDupContent;

  @NonNull
  public final TextView tvDupNo;

  @NonNull
  public final TextView tvDupT;

  @NonNull
  public final TextView tvDupYes;

  @NonNull
  public final View vDupLine;

  private DialogUserPrivacyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glDupCenter, @NonNull ScrollView svDupContent,
      @NonNull TextView tvDupContent, @NonNull TextView tvDupNo, @NonNull TextView tvDupT,
      @NonNull TextView tvDupYes, @NonNull View vDupLine) {
    this.rootView = rootView;
    this.glDupCenter = glDupCenter;
    this.svDupContent = svDupContent;
    this.tvDupContent = tvDupContent;
    this.tvDupNo = tvDupNo;
    this.tvDupT = tvDupT;
    this.tvDupYes = tvDupYes;
    this.vDupLine = vDupLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params; when attachToParent is true, parent
    // must be non-null for the next step.
    View root = inflater.inflate(R.layout.dialog_user_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserPrivacyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The first absent id ends the search; for example, if tv_dup_no and v_dup_line are both
    // missing, the message names tv_dup_no.
    missingId: {
      id = R.id.gl_dup_center;
      // The Guideline is required like any other child, so a layout that drops it fails bind even
      // though a Guideline draws nothing.
      Guideline glDupCenter = ViewBindings.findChildViewById(rootView, id);
      if (glDupCenter == null) {
        break missingId;
      }

      id = R.id.sv_dup_content;
      ScrollView svDupContent = ViewBindings.findChildViewById(rootView, id);
      if (svDupContent == null) {
        break missingId;
      }

      id = R.id.tv_dup_content;
      TextView tvDupContent = ViewBindings.findChildViewById(rootView, id);
      if (tvDupContent == null) {
        break missingId;
      }

      id = R.id.tv_dup_no;
      TextView tvDupNo = ViewBindings.findChildViewById(rootView, id);
      if (tvDupNo == null) {
        break missingId;
      }

      id = R.id.tv_dup_t;
      TextView tvDupT = ViewBindings.findChildViewById(rootView, id);
      if (tvDupT == null) {
        break missingId;
      }

      id = R.id.tv_dup_yes;
      TextView tvDupYes = ViewBindings.findChildViewById(rootView, id);
      if (tvDupYes == null) {
        break missingId;
      }

      id = R.id.v_dup_line;
      // Typed as plain View, so a view of any class with this id satisfies the lookup.
      View vDupLine = ViewBindings.findChildViewById(rootView, id);
      if (vDupLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogUserPrivacyBinding((ConstraintLayout) rootView, glDupCenter, svDupContent,
          tvDupContent, tvDupNo, tvDupT, tvDupYes, vDupLine);
    }
    // id holds the failed lookup, resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
