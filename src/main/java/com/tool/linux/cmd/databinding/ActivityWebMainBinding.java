/*
 * Binds the activity_web_main layout: a FrameLayout root holding three required FrameLayouts and a
 * WebView. inflate creates the tree, optionally attaches it to parent, then bind looks up the four
 * children by id and returns a binding with all fields set, or throws naming the first id it could
 * not find.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityWebMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final FrameLayout nativeExpressOverlay;

  @NonNull
  public final FrameLayout webSplashMask;

  @NonNull
  public final WebView wvWebMain;

  private ActivityWebMainBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull FrameLayout nativeExpressOverlay,
      @NonNull FrameLayout webSplashMask, @NonNull WebView wvWebMain) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.nativeExpressOverlay = nativeExpressOverlay;
    this.webSplashMask = webSplashMask;
    this.wvWebMain = wvWebMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, so the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is a separate step so the binding can also be
    // built for a detached tree.
    View root = inflater.inflate(R.layout.activity_web_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Checked in order banner_container, native_express_overlay, web_splash_mask, wv_web_main; if
    // web_splash_mask and wv_web_main are both absent, the message names web_splash_mask.
    missingId: {
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.native_express_overlay;
      FrameLayout nativeExpressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (nativeExpressOverlay == null) {
        break missingId;
      }

      id = R.id.web_splash_mask;
      FrameLayout webSplashMask = ViewBindings.findChildViewById(rootView, id);
      if (webSplashMask == null) {
        break missingId;
      }

      id = R.id.wv_web_main;
      WebView wvWebMain = ViewBindings.findChildViewById(rootView, id);
      if (wvWebMain == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivityWebMainBinding((FrameLayout) rootView, bannerContainer,
          nativeExpressOverlay, webSplashMask, wvWebMain);
    }
    // id is the lookup that just failed, resolved to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
