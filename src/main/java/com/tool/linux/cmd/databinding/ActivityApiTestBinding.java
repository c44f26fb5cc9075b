/*
 * Holds typed references to the views of the activity_api_test layout, a LinearLayout root with
 * two buttons, two text fields, a progress bar, a scroll view and a result text view. Both inflate
 * overloads lead to bind, which looks up each child id in turn. If any lookup fails, bind throws
 * and names that id. Instances come only from bind, so each public field is non-null once an
 * instance exists.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityApiTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCopyLog;

  @NonNull
  public final Button btnStartTest;

  @NonNull
  public final EditText etRequestCount;

  @NonNull
  public final EditText etThreadCount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvResult;

  private ActivityApiTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnCopyLog,
      @NonNull Button btnStartTest, @NonNull EditText etRequestCount,
      @NonNull EditText etThreadCount, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btnCopyLog = btnCopyLog;
    this.btnStartTest = btnStartTest;
    this.etRequestCount = etRequestCount;
    this.etThreadCount = etThreadCount;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApiTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, so it returns the root itself; attaching is then
    // done by hand, and that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_api_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApiTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // missing, which skips the constructor call.
    missingId: {
      id = R.id.btn_copy_log;
      Button btnCopyLog = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLog == null) {
        break missingId;
      }

      id = R.id.btn_start_test;
      Button btnStartTest = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTest == null) {
        break missingId;
      }

      id = R.id.et_request_count;
      EditText etRequestCount = ViewBindings.findChildViewById(rootView, id);
      if (etRequestCount == null) {
        break missingId;
      }

      id = R.id.et_thread_count;
      EditText etThreadCount = ViewBindings.findChildViewById(rootView, id);
      if (etThreadCount == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityApiTestBinding((LinearLayout) rootView, btnCopyLog, btnStartTest,
          etRequestCount, etThreadCount, progressBar, scrollView, tvResult);
    }
    // id is the first id that was not found; for example, if only et_thread_count is absent, the
    // first four lookups stop there and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
