/*
 * Binds item_express_ad. inflate creates the LinearLayout root, and bind finds the FrameLayout
 * registered as express_ad_container under it, failing with a NullPointerException that names the
 * id when it is absent. The holder exposes that container, and getRoot returns the root.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ItemExpressAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout expressAdContainer;

  private ItemExpressAdBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout expressAdContainer) {
    this.rootView = rootView;
    this.expressAdContainer = expressAdContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpressAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExpressAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the created root because attaching is done separately; a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_express_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExpressAdBinding bind(@NonNull View rootView) {
    int id = R.id.express_ad_container;
    // findChildViewById searches inside each child of the root, so the container may sit at any
    // depth below the root but is never matched against the root itself.
    FrameLayout expressAdContainer = ViewBindings.findChildViewById(rootView, id);
    if (expressAdContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, or the cast throws ClassCastException.
    return new ItemExpressAdBinding((LinearLayout) rootView, expressAdContainer);
  }
}
