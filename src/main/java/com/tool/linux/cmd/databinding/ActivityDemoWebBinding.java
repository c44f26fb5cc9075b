/*
 * Binds the activity_demo_web layout, whose ConstraintLayout root must contain a RecyclerView
 * (rv_list), a TextView (tv_txt) and a WebView (wv_web). Both inflate overloads inflate without
 * attaching, add the root to the parent by hand when asked, and delegate to bind. bind looks up
 * the three ids in that order and throws on the first one missing. A binding therefore exists only
 * when all three views were found.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityDemoWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTxt;

  @NonNull
  public final WebView wvWeb;

  private ActivityDemoWebBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvList,
      @NonNull TextView tvTxt, @NonNull WebView wvWeb) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.tvTxt = tvTxt;
    this.wvWeb = wvWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is left detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the return value as the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_demo_web, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id keeps the id of the lookup that just ran, so a break leaves it on the first missing view;
    // if tv_txt is absent, wv_web is never looked up.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_txt;
      TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTxt == null) {
        break missingId;
      }

      id = R.id.wv_web;
      WebView wvWeb = ViewBindings.findChildViewById(rootView, id);
      if (wvWeb == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityDemoWebBinding((ConstraintLayout) rootView, rvList, tvTxt, wvWeb);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
