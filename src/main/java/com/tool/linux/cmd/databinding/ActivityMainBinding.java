/*
 * Gives typed access to the activity_main layout: a ScrollView root with ten buttons, one Spinner
 * and four TextViews, each exposed as a final public field. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks up all fifteen views one after another and calls
 * the constructor only if every lookup succeeds. Because the checks stop at the first miss, the
 * exception names exactly one id, the first absent one in lookup order, even when several views
 * are absent.
 */
package com.tool.linux.cmd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tool.linux.cmd.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The ScrollView root; bind casts the passed view to this type, so a root of another class
   * throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button bannerButton;

  @NonNull
  public final Button btnApiTest;

  @NonNull
  public final Button btnDraw;

  @NonNull
  public final Button btnRf;

  @NonNull
  public final Button fullvideoButton;

  @NonNull
  public final Button interstitialButton;

  @NonNull
  public final Button nativeExpressButton;

  @NonNull
  public final Button nativeExpressRecyclerViewButton;

  @NonNull
  public final Button rewardvideoButton;

  @NonNull
  public final Spinner spSdk;

  @NonNull
  public final Button splashButton;

  @NonNull
  public final TextView tvPackageInfo;

  @NonNull
  public final TextView tvRunInf;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private so that instances come only from bind, which ensures every argument was found under
   * the root.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Button bannerButton,
      @NonNull Button btnApiTest, @NonNull Button btnDraw, @NonNull Button btnRf,
      @NonNull Button fullvideoButton, @NonNull Button interstitialButton,
      @NonNull Button nativeExpressButton, @NonNull Button nativeExpressRecyclerViewButton,
      @NonNull Button rewardvideoButton, @NonNull Spinner spSdk, @NonNull Button splashButton,
      @NonNull TextView tvPackageInfo, @NonNull TextView tvRunInf, @NonNull TextView tvTitle,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.bannerButton = bannerButton;
    this.btnApiTest = btnApiTest;
    this.btnDraw = btnDraw;
    this.btnRf = btnRf;
    this.fullvideoButton = fullvideoButton;
    this.interstitialButton = interstitialButton;
    this.nativeExpressButton = nativeExpressButton;
    this.nativeExpressRecyclerViewButton = nativeExpressRecyclerViewButton;
    this.rewardvideoButton = rewardvideoButton;
    this.spSdk = spSdk;
    this.splashButton = splashButton;
    this.tvPackageInfo = tvPackageInfo;
    this.tvRunInf = tvRunInf;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, not the parent;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; a break out of the labelled block leaves it on the missing
    // one.
    int id;
    // Lookup order decides which id is reported: if both btn_draw and tv_title are absent, the
    // block breaks at btn_draw and tv_title is never checked.
    missingId: {
      id = R.id.banner_button;
      Button bannerButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerButton == null) {
        break missingId;
      }

      id = R.id.btn_api_test;
      Button btnApiTest = ViewBindings.findChildViewById(rootView, id);
      if (btnApiTest == null) {
        break missingId;
      }

      id = R.id.btn_draw;
      Button btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.btn_rf;
      Button btnRf = ViewBindings.findChildViewById(rootView, id);
      if (btnRf == null) {
        break missingId;
      }

      id = R.id.fullvideo_button;
      Button fullvideoButton = ViewBindings.findChildViewById(rootView, id);
      if (fullvideoButton == null) {
        break missingId;
      }

      id = R.id.interstitial_button;
      Button interstitialButton = ViewBindings.findChildViewById(rootView, id);
      if (interstitialButton == null) {
        break missingId;
      }

      id = R.id.native_express_button;
      Button nativeExpressButton = ViewBindings.findChildViewById(rootView, id);
      if (nativeExpressButton == null) {
        break missingId;
      }

      id = R.id.native_express_recycler_view_button;
      Button nativeExpressRecyclerViewButton = ViewBindings.findChildViewById(rootView, id);
      if (nativeExpressRecyclerViewButton == null) {
        break missingId;
      }

      id = R.id.rewardvideo_button;
      Button rewardvideoButton = ViewBindings.findChildViewById(rootView, id);
      if (rewardvideoButton == null) {
        break missingId;
      }

      id = R.id.sp_sdk;
      // findChildViewById is generic, so the cast to Spinner happens at this assignment; a view
      // with this id but of another class throws ClassCastException here rather than breaking out.
      Spinner spSdk = ViewBindings.findChildViewById(rootView, id);
      if (spSdk == null) {
        break missingId;
      }

      id = R.id.splash_button;
      Button splashButton = ViewBindings.findChildViewById(rootView, id);
      if (splashButton == null) {
        break missingId;
      }

      id = R.id.tv_package_info;
      TextView tvPackageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageInfo == null) {
        break missingId;
      }

      id = R.id.tv_run_inf;
      TextView tvRunInf = ViewBindings.findChildViewById(rootView, id);
      if (tvRunInf == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Ten of these arguments are Buttons, so a swap in this list still compiles but binds fields
      // to the wrong views; the list must follow the constructor's parameter order.
      return new ActivityMainBinding((ScrollView) rootView, bannerButton, btnApiTest, btnDraw,
          btnRf, fullvideoButton, interstitialButton, nativeExpressButton,
          nativeExpressRecyclerViewButton, rewardvideoButton, spSdk, splashButton, tvPackageInfo,
          tvRunInf, tvTitle, tvVersion);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/name
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
