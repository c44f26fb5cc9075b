/*
 * Exposes Java methods that the page loaded in a WebView calls from JavaScript, and reports their
 * results back into that page. The bridge holds weak references to the hosting Activity and
 * WebView and rechecks them on each call. Callers pass a callbackId; callback() turns the outcome
 * into a window.BridgeCallbacks.invoke(callbackId, event, data) script and runs it on the UI
 * thread. The methods cover screen navigation, update check and APK download with a progress
 * dialog, reward, interstitial and banner ads, a login key fetched over HTTP and cached, a locally
 * computed login signature, and a device ID. Shared state sits in the "preference"
 * SharedPreferences file (consent flag, cached login key, fallback device ID) and in the static
 * download-dialog reference. getLoginKeyNative fills the key cache, getLoginSignNative can fall
 * back to it, and clearLoginKeyCacheNative empties it.
 */
package com.tool.linux.cmd.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravevan.AdvanceInterstitial;
import com.bravevan.AdvanceInterstitialListener;
import com.bravevan.AdvanceRewardVideo;
import com.bravevan.AdvanceRewardVideoItem;
import com.bravevan.AdvanceRewardVideoListener;
import com.bravevan.RewardServerCallBackInf;
import com.bravevan.model.AdvanceError;
import com.tool.linux.cmd.Constants;
import com.tool.linux.cmd.MainActivity;
import com.tool.linux.cmd.WebMainActivity;
import com.tool.linux.cmd.update.UpdateManager;
import com.tool.linux.cmd.util.DemoIds;
import com.tool.linux.cmd.util.DemoManger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView JS 桥接类（H5 → Native）
 * <p>
 * 包含：
 *  - openMainActivity：跳转到 MainActivity
 *  - checkUpdateNative / downloadApkNative：应用内升级能力（检测 + 下载 + 引导安装）
 *  - getAppVersionNative：获取 App 版本信息，用于 H5 个人中心展示当前版本号
 *  - switchTabNative：由 H5 切换 Native WebMainActivity 中的 tab
 *  - showRewardAdNative：在 Native 层加载并展示激励视频广告
 *  - 登录签名：getLoginKeyNative（拉取临时密钥）/ getLoginSignNative（本地计算签名）/ clearLoginKeyCacheNative
 *  - getDeviceIdNative：返回设备号（认证时绑定设备）
 */
public class AndroidBridge {

    private static final String TAG = "AndroidBridge";

    /**
     * Weak, so the bridge does not keep a finished Activity alive; every entry point re-reads it
     * and stops when it is null or finishing.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Target of every callback() and onPointsChanged script; once it is cleared, events are
     * dropped with a warning log.
     */
    private final WeakReference<WebView> webViewRef;

    public AndroidBridge(Activity activity, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        Log.d(TAG, "AndroidBridge 已创建");
    }

    /**
     * 打开 MainActivity
     */
    @JavascriptInterface
    public void openMainActivity() {
        Log.d(TAG, "openMainActivity 被调用");

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "openMainActivity 失败: Activity 不可用");
            return;
        }

        // Starting the Activity is posted to the UI thread because this method runs on the
        // WebView's JavaScript bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * H5 请求执行应用内升级检测
     *
     * @param callbackId H5 端传递的回调 ID，用于通过 BridgeCallbacks 回传结果
     */
    @JavascriptInterface
    public void checkUpdateNative(final String callbackId) {
        Log.d(TAG, "checkUpdateNative 被调用, callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "checkUpdateNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // An empty callbackId gives the result nowhere to go in the page, so the check is dropped
        // without a callback.
        if (TextUtils.isEmpty(callbackId)) {
            Log.e(TAG, "checkUpdateNative 失败: callbackId 为空");
            return;
        }

        // Only the three check events are forwarded: "check" carries the update JSON exactly as
        // UpdateManager produced it, "noUpdate" becomes data "{}" inside callback(), and "failed"
        // wraps the message.
        UpdateManager.getInstance().checkUpdate(activity, new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckSuccess(String updateInfoJson) {
                callback(callbackId, "check", updateInfoJson);
            }

            @Override
            public void onNoUpdate() {
                callback(callbackId, "noUpdate", null);
            }

            @Override
            public void onCheckFailed(String msg) {
                // The message is escaped before being placed between quotes, so msg a"b yields
                // {"msg":"a\"b"} and the object stays valid JSON.
                callback(callbackId, "failed", "{\"msg\":\"" + escapeJson(msg) + "\"}");
            }

            @Override
            public void onDownloadProgress(long currentBytes, long totalBytes) {
                // 检测更新流程不处理下载事件
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // 检测更新流程不处理下载事件
            }

            @Override
            public void onDownloadFailed(String msg) {
                // 检测更新流程不处理下载事件
            }
        });
    }

    /**
     * H5 请求获取当前 App 版本信息（用于个人中心展示当前版本号、判断是否有更新等）
     *
     * <p>约定传参：</p>
     * <pre>
     * var callbackId = 'getAppVersionNative_' + Date.now();
     * window.BridgeCallbacks.register(callbackId, function(event, data) {
     *     // event: 'success' / 'failed'
     * });
     * window.AndroidBridge.getAppVersionNative(callbackId);
     * </pre>
     *
     * <p>成功回调示例：</p>
     * <pre>
     * {
     *     "versionName": "1.0.0",   // versionName，对应业务上的版本号
     *     "versionCode": 100,       // versionCode，版本号的数字形式
     *     "platform": "android"     // 平台标识
     * }
     * </pre>
     *
     * @param callbackId H5 端传递的回调 ID，用于通过 BridgeCallbacks 回传结果
     */
    @JavascriptInterface
    public void getAppVersionNative(final String callbackId) {
        Log.d(TAG, "getAppVersionNative 被调用, callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "getAppVersionNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        if (TextUtils.isEmpty(callbackId)) {
            Log.e(TAG, "getAppVersionNative 失败: callbackId 为空");
            return;
        }

        // Flags 0 ask for the basic PackageInfo of this app only; JSONObject handles quoting, so
        // no manual escaping is needed on the success path.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);

            JSONObject json = new JSONObject();
            json.put("versionName", pi.versionName);
            json.put("versionCode", pi.versionCode);
            json.put("platform", "android");
            callback(callbackId, "success", json.toString());
        } catch (Exception e) {
            // Any failure, including a missing package entry, is reported as "failed"; a null
            // exception message goes through escapeJson as "" and gives {"msg":""}.
            Log.e(TAG, "getAppVersionNative 异常", e);
            callback(callbackId, "failed", "{\"msg\":\"" + escapeJson(e.getMessage()) + "\"}");
        }
    }

    /**
     * H5 请求下载并安装更新包
     *
     * @param url        H5 传递的安装包下载地址（一般来自 checkUpdateNative 返回的 url 字段）
     * @param callbackId H5 端传递的回调 ID
     */
    @JavascriptInterface
    public void downloadApkNative(final String url, final String callbackId) {
        Log.d(TAG, "downloadApkNative 被调用, url=" + url + ", callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "downloadApkNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        if (TextUtils.isEmpty(callbackId)) {
            Log.e(TAG, "downloadApkNative 失败: callbackId 为空");
            return;
        }

        // Checks run in this order: Activity, then callbackId, then url; only the url check
        // reaches the page with a readable reason.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "downloadApkNative 失败: url 为空");
            callback(callbackId, "failed", "{\"msg\":\"下载地址不能为空\"}");
            return;
        }

        // 下载前先展示进度弹窗
        final ProgressHolder holder = showDownloadProgressDialog(activity);

        // The holder returned above is still empty at this point; its views are filled later on
        // the UI thread, and progress updates arriving before that are ignored by
        // updateDownloadProgressDialog.
        UpdateManager.getInstance().downloadApk(activity, url, new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckSuccess(String updateInfoJson) {
                // 下载流程不处理检测事件
            }

            @Override
            public void onNoUpdate() {
                // 下载流程不处理检测事件
            }

            @Override
            public void onCheckFailed(String msg) {
                // 下载流程不处理检测事件
            }

            @Override
            public void onDownloadProgress(long currentBytes, long totalBytes) {
                // 将下载进度通过 downloading 事件回传给 H5，便于展示进度条
                // 同步更新本地进度弹窗
                updateDownloadProgressDialog(holder, currentBytes, totalBytes);
                // Raw byte counts go to the page so it can draw its own bar, for example
                // {"currentBytes":524288,"totalBytes":1048576} at the halfway point.
                String json = "{\"currentBytes\":" + currentBytes + ",\"totalBytes\":" + totalBytes + "}";
                callback(callbackId, "downloading", json);
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                // 关闭下载进度弹窗
                dismissDownloadProgressDialog();

                // 将下载结果的 Uri 字符串回传给 H5
                callback(callbackId, "success", "{\"filePath\":\"" + escapeJson(filePath) + "\"}");
                // 在 Native 层直接调用 installApk 触发安装
                Log.d(TAG, "下载完成，准备调用 installApk，uri=" + filePath);
                // filePath is treated as a Uri string, not a plain path; the "install" event that
                // follows only means installApk was called, not that installation finished.
                UpdateManager.getInstance().installApk(activity, Uri.parse(filePath));
                // 通知 H5 当前正在尝试拉起安装器
                callback(callbackId, "install", null);
            }

            @Override
            public void onDownloadFailed(String msg) {
                // 关闭下载进度弹窗
                dismissDownloadProgressDialog();

                // The dialog is dismissed before "failed" is sent; dismiss() does not fire the
                // dialog's cancel listener, so this does not call cancelDownload.
                callback(callbackId, "failed", "{\"msg\":\"" + escapeJson(msg) + "\"}");
            }
        });
    }

    /**
     * downloadApkNative 期间的进度弹窗与进度信息容器
     */
    private static class ProgressHolder {
        /**
         * All three fields stay null until the UI-thread runnable in showDownloadProgressDialog
         * builds the views, and they stay null for good if the Activity was finishing by then.
         */
        AlertDialog dialog;
        ProgressBar progressBar;
        TextView textView;
    }

    /**
     * 记录当前正在展示的下载进度弹窗，展示新弹窗前会先关闭它
     */
    private static WeakReference<AlertDialog> sDownloadDialogRef;

    /**
     * 构建并展示下载进度弹窗（水平进度条 + 百分比文本）
     *
     * @param activity 当前 Activity
     * @return 进度弹窗组件引用，后续由 {@link #updateDownloadProgressDialog} 刷新
     */
    private ProgressHolder showDownloadProgressDialog(final Activity activity) {
        // Closing any dialog still tracked in the static reference first keeps at most one
        // download dialog recorded across all bridge instances.
        dismissDownloadProgressDialog();

        final ProgressHolder holder = new ProgressHolder();

        // Building the views is posted to the UI thread, so this method returns the holder before
        // its fields are set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a finishing Activity no dialog is built; the holder stays empty and later
                // progress updates for it are skipped.
                if (activity.isFinishing()) {
                    return;
                }

                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                // 20 dp converted to pixels; at density 3.0 this is 60 px, and the text gets half
                // of it, 30 px, as top padding.
                int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
                content.setPadding(padding, padding, padding, padding);

                // Horizontal style with a maximum of 100 lets setProgress take the percentage
                // computed in updateDownloadProgressDialog directly.
                ProgressBar progressBar = new ProgressBar(
                        activity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(0);
                content.addView(progressBar);

                TextView tv = new TextView(activity);
                tv.setPadding(0, padding / 2, 0, 0);
                tv.setText("准备下载...");
                content.addView(tv);

                holder.progressBar = progressBar;
                holder.textView = tv;

                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("正在下载更新")
                        .setView(content)
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Only a user cancel (back key or touch outside, allowed by
                            // setCancelable(true)) reaches here and stops the download;
                            // programmatic dismiss() does not.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.d(TAG, "用户取消下载");
                                UpdateManager.getInstance().cancelDownload(activity);
                            }
                        })
                        .show();

                holder.dialog = dialog;
                // The reference is set only here and cleared in dismissDownloadProgressDialog;
                // being weak, it does not by itself keep the dialog alive.
                sDownloadDialogRef = new WeakReference<>(dialog);
            }
        });

        return holder;
    }

    /**
     * 刷新下载进度弹窗描述
     *
     * @param holder       进度弹窗组件引用
     * @param currentBytes 已下载字节数
     * @param totalBytes   总字节数
     */
    private void updateDownloadProgressDialog(final ProgressHolder holder,
                                              final long currentBytes,
                                              final long totalBytes) {
        // Progress that arrives before the UI-thread runnable has filled the holder is dropped
        // rather than queued.
        if (holder == null || holder.textView == null || holder.progressBar == null) {
            return;
        }
        // 预先计算百分比（0-100），避免在内部类中引用非 final 变量
        final int shownPercent;
        if (totalBytes > 0) {
            // Multiplying before dividing keeps precision in integer math: 524288 * 100 / 1048576
            // = 50, while dividing first would give 0 until the download completes. totalBytes of
            // 0 or less, an unknown length, shows 0%.
            shownPercent = (int) (currentBytes * 100L / totalBytes);
        } else {
            shownPercent = 0;
        }
        // Posting through the TextView hops to the UI thread without needing the Activity
        // reference, since the download callback may arrive on another thread.
        holder.textView.post(new Runnable() {
            @Override
            public void run() {
                if (holder.progressBar != null) {
                    holder.progressBar.setProgress(shownPercent);
                }
                if (holder.textView != null) {
                    // With the numbers above this reads "已下载 50% (512.00 KB / 1.00 MB)".
                    String desc = "已下载 " + shownPercent + "% ("
                            + formatBytes(currentBytes) + " / " + formatBytes(totalBytes) + ")";
                    holder.textView.setText(desc);
                }
            }
        });
    }

    /**
     * 关闭下载进度弹窗
     */
    private void dismissDownloadProgressDialog() {
        // The static reference may point at a dialog created by another bridge instance; it is
        // cleared even when the dialog was already gone or not showing.
        AlertDialog dialog = sDownloadDialogRef != null ? sDownloadDialogRef.get() : null;
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss() can throw if the dialog's window is no longer attached, so the failure
                // is logged and otherwise ignored.
                dialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "关闭下载进度弹窗失败", e);
            }
        }
        sDownloadDialogRef = null;
    }

    /**
     * 将字节数格式化为更易读的 MB / KB 形式
     */
    private String formatBytes(long bytes) {
        // Thresholds are binary: 1536 gives "1.50 KB", 1048576 gives "1.00 MB", and a negative
        // value such as -1 falls into the first branch as "-1 B". The default locale decides the
        // decimal separator.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f KB", bytes / 1024.0);
        } else {
            return String.format(Locale.getDefault(), "%.2f MB", bytes / (1024.0 * 1024.0));
        }
    }

    /**
     * H5 请求在 Native WebMainActivity 中切换到指定 Tab
     *
     * <p>约定传参：
     * <pre>
     * window.AndroidBridge &&
     * window.AndroidBridge.switchTabNative &&
     * window.AndroidBridge.switchTabNative(tabName);
     * </pre>
     * </p>
     *
     * @param tabName 需要切换到的 tab 名称
     */
    @JavascriptInterface
    public void switchTabNative(final String tabName) {
        Log.d(TAG, "switchTabNative 被调用, tabName=" + tabName);

        final Activity activity = activityRef.get();
        // Only a WebMainActivity host has tabs; any other host, or a missing one, ignores the
        // request without a callback.
        if (activity == null || activity.isFinishing() || !(activity instanceof WebMainActivity)) {
            Log.e(TAG, "switchTabNative 失败: Activity 不可用");
            return;
        }

        if (TextUtils.isEmpty(tabName)) {
            Log.e(TAG, "switchTabNative 失败: tabName 为空");
            return;
        }

        // switchToTab is posted to the UI thread because it changes views of the Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebMainActivity) activity).switchToTab(tabName);
            }
        });
    }

    /**
     * H5 请求展示激励视频广告（等同于 type 为 reward 的 showRewardAdNative）
     *
     * @param callbackId H5 端传递的回调 ID
     */
    @JavascriptInterface
    public void showRewardVideoNative(String callbackId) {
        Log.d(TAG, "showRewardVideoNative 被调用, callbackId=" + callbackId);
        // type is used only for logging and the non-empty check in showRewardAdNative, so any
        // non-empty value loads the same reward slot.
        showRewardAdNative("reward", callbackId);
    }

    /**
     * H5 请求在 Native 层展示激励视频广告
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.showRewardVideoNative(callbackId);
     * </pre>
     *
     * <p>回调事件（通过 BridgeCallbacks.invoke 回传）：</p>
     * <ul>
     *     <li>loaded      - 广告加载成功，准备展示</li>
     *     <li>cached      - 视频缓存完成（视频类广告）</li>
     *     <li>show        - 广告已展示</li>
     *     <li>clicked     - 广告被点击</li>
     *     <li>complete    - 激励视频播放完成（激励是否发放以 rewardServer 为准）</li>
     *     <li>skip        - 用户跳过视频</li>
     *     <li>close       - 广告关闭</li>
     *     <li>reward      - 激励发放</li>
     *     <li>rewardServer- 服务端验证回调（携带 rewardVerify 等信息，true 才代表奖励有效）</li>
     *     <li>failed      - 广告加载失败（data 中包含 code/msg）</li>
     * </ul>
     *
     * @param type       广告类型（不能为空）
     * @param callbackId H5 端传递的回调 ID，用于通过 BridgeCallbacks 回传事件
     */
    @JavascriptInterface
    public void showRewardAdNative(String type, final String callbackId) {
        Log.d(TAG, "showRewardAdNative 被调用, type=" + type + ", callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        final WebView webView = webViewRef.get();
        // These three early exits send no callback, because callback() would skip them anyway with
        // a missing WebView or finishing Activity.
        if (activity == null) {
            Log.e(TAG, "showRewardAd 失败: Activity 已回收");
            return;
        }
        if (webView == null) {
            Log.e(TAG, "showRewardAd 失败: WebView 已回收");
            return;
        }
        if (activity.isFinishing()) {
            Log.e(TAG, "showRewardAd 失败: Activity 正在结束");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            Log.e(TAG, "showRewardAd 失败: type 为空");
            callback(callbackId, "failed", "{\"msg\":\"激励广告类型不能为空\"}");
            return;
        }

        // 隐私协议未同意，直接拒绝广告调用
        boolean hasPri = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE)
                .getBoolean("agree_privacy", false);
        // The consent flag defaults to false, so every ad request fails with "请先同意隐私协议" until
        // something stores agree_privacy as true in the "preference" file. Gates then run in
        // order: consent, global ad switch, slot configuration.
        if (!hasPri) {
            Log.e(TAG, "showRewardAd 失败: 用户尚未同意隐私协议，SDK 未初始化");
            callback(callbackId, "failed", "{\"msg\":\"请先同意隐私协议\"}");
            return;
        }

        if (!Constants.AD_ENABLED) {
            Log.e(TAG, "showRewardAd 失败: 广告总开关已关闭");
            callback(callbackId, "failed", "{\"msg\":\"广告功能未开启\"}");
            return;
        }

        // Ad slot IDs come from the DemoManger singleton's current DemoIds, read at call time, so
        // a later change there affects the next request.
        DemoIds demoIds = DemoManger.getInstance().currentDemoIds;
        if (demoIds == null) {
            Log.e(TAG, "showRewardAd 失败: DemoIds 为空");
            callback(callbackId, "failed", "{\"msg\":\"DemoIds 为空\"}");
            return;
        }
        // 激励视频广告位仅读取 demoIds 中配置的 reward 字段
        final String adspotId = demoIds.reward;
        if (TextUtils.isEmpty(adspotId)) {
            Log.e(TAG, "showRewardAd 失败: reward 广告位 ID 未配置");
            callback(callbackId, "failed", "{\"msg\":\"激励视频广告位 ID 未配置\"}");
            return;
        }

        Log.d(TAG, "showRewardAd 准备加载广告, type=" + type + ", adspotId=" + adspotId);

        // 在 UI 线程中加载并展示激励视频
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK object is created and loaded on the UI thread; all results come back
                // through its listener rather than a return value.
                loadAndShowRewardVideo(activity, webView, adspotId, callbackId);
            }
        });
    }

    /**
     * 在 UI 线程中创建 AdvanceRewardVideo，加载并展示激励视频广告
     */
    private void loadAndShowRewardVideo(final Activity activity,
                                        final WebView webView,
                                        final String adspotId,
                                        final String callbackId) {
        Log.d(TAG, "开始创建 AdvanceRewardVideo, adspotId=" + adspotId);

        // A new ad object is built per request and held only by the listener's closure; each
        // request also gets a fresh random UUID as its transaction ID.
        final AdvanceRewardVideo advanceRewardVideo = new AdvanceRewardVideo(adspotId);
        // 用户 ID：使用空字符串
        advanceRewardVideo.setUserId("");
        // 事务 ID：随机生成的 UUID
        advanceRewardVideo.setTransId(UUID.randomUUID().toString());
        // 签名：暂时传空字符串
        advanceRewardVideo.setSign("");
        // 奖励描述/数量非保密字段，作为默认值填充
        advanceRewardVideo.setRewardName("激励奖励");
        advanceRewardVideo.setRewardCount(1);
        // 透传字段（可选，任意字符串）
        advanceRewardVideo.setExtraInfo("{\"source\":\"webview\"}");

        // Every SDK callback except onSdkSelected is forwarded to the page under the same
        // callbackId, so one registered handler receives the whole sequence of events.
        advanceRewardVideo.setAdListener(new AdvanceRewardVideoListener() {

            @Override
            public void onAdLoaded(AdvanceRewardVideoItem advanceRewardVideoItem) {
                Log.d(TAG, "onAdLoaded 广告加载成功");
                // 通知 H5：广告加载完成
                callback(callbackId, "loaded", null);
                // 广告加载成功后立即展示
                if (advanceRewardVideo.isValid() && isActivityAlive(activity)) {
                    // Showing waits for both a valid ad and an Activity that is neither finishing
                    // nor destroyed; otherwise the page gets "loaded" and nothing further from
                    // this path.
                    Log.d(TAG, "onAdLoaded 调用 show(activity)");
                    advanceRewardVideo.show(activity);
                } else {
                    Log.w(TAG, "onAdLoaded 但广告无效或 Activity 不存活, isValid="
                            + advanceRewardVideo.isValid());
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow 广告展示");
                callback(callbackId, "show", null);
            }

            @Override
            public void onAdFailed(AdvanceError advanceError) {
                Log.e(TAG, "onAdFailed 广告加载失败, code=" + advanceError.code
                        + ", msg=" + advanceError.msg);
                // code goes in as a bare number and msg is escaped, giving for example
                // {"code":5,"msg":"timeout"}.
                String json = "{\"code\":" + advanceError.code
                        + ",\"msg\":\"" + escapeJson(advanceError.msg) + "\"}";
                callback(callbackId, "failed", json);
            }

            @Override
            public void onSdkSelected(String id) {
                // Only logged; the page is not told which channel the SDK picked.
                Log.d(TAG, "onSdkSelected 渠道选择, id=" + id);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked 广告点击");
                callback(callbackId, "clicked", null);
            }

            @Override
            public void onVideoCached() {
                Log.d(TAG, "onVideoCached 视频缓存成功");
                callback(callbackId, "cached", null);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete 视频播放完成");
                callback(callbackId, "complete", null);
            }

            @Override
            public void onVideoSkip() {
                Log.d(TAG, "onVideoSkip 用户跳过");
                callback(callbackId, "skip", null);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose 广告关闭");
                callback(callbackId, "close", null);
            }

            @Override
            public void onAdReward() {
                Log.d(TAG, "onAdReward 激励发放");
                callback(callbackId, "reward", null);
            }

            @Override
            public void onRewardServerInf(RewardServerCallBackInf rewardServerCallBackInf) {
                Log.d(TAG, "onRewardServerInf 服务端验证, rewardVerify=" +
                        rewardServerCallBackInf.rewardVerify);
                // If put throws, the fields added before the failure are still sent, so the page
                // may receive a partial object.
                JSONObject json = new JSONObject();
                try {
                    json.put("rewardVerify", rewardServerCallBackInf.rewardVerify);
                    json.put("rewardAmount", rewardServerCallBackInf.rewardAmount);
                    json.put("rewardName", rewardServerCallBackInf.rewardName);
                    json.put("errorCode", rewardServerCallBackInf.errorCode);
                    json.put("errMsg", rewardServerCallBackInf.errMsg);
                    json.put("supId", rewardServerCallBackInf.supId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback(callbackId, "rewardServer", json.toString());
            }
        });
        Log.d(TAG, "调用 loadStrategy() 开始加载广告");
        // loadStrategy starts the load; nothing else happens here, and the listener drives showing
        // and every event.
        advanceRewardVideo.loadStrategy();
    }

    /**
     * 向 H5 回传事件数据（通过 BridgeCallbacks.invoke）
     *
     * @param callbackId 回调 ID
     * @param event      事件名：loaded / show / failed / complete / close / rewardServer 等
     * @param dataJson   回调数据 JSON 字符串（可为空）
     */
    private void callback(final String callbackId, final String event, final String dataJson) {
        // Both references must still resolve and the Activity must not be finishing; otherwise the
        // event is logged and lost, with no retry.
        final WebView webView = webViewRef.get();
        final Activity activity = activityRef.get();
        if (webView == null || activity == null || activity.isFinishing()) {
            Log.w(TAG, "callback 被跳过, webView=" + webView + ", activity=" + activity);
            return;
        }

        // Data is passed as a JSON string, not an object; null becomes "{}". For id "cb_1", event
        // "success" and data {"a":1} the script calls invoke('cb_1','success','{"a":1}').
        final String data = dataJson != null ? dataJson : "{}";
        // The event name is inserted without escaping; every caller in this class passes a fixed
        // literal.
        final String script = "javascript:if(window.BridgeCallbacks&&window.BridgeCallbacks.invoke){" +
                "window.BridgeCallbacks.invoke('" + escapeJsString(callbackId) + "','" + event + "','"
                + escapeJsString(data) + "');}";
        Log.d(TAG, "callback 回传 H5, event=" + event + ", callbackId=" + callbackId);

        // WebView methods have to be called on the UI thread; the Activity is checked again
        // because it may start finishing between posting and running.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || webView == null) {
                    Log.w(TAG, "callback 执行时 Activity/WebView 已不可用");
                    return;
                }
                // Inside evaluateJavascript the leading "javascript:" is parsed by the JavaScript
                // engine as a statement label, so the guarded invoke still runs; a null result
                // callback discards the value.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Activity 是否可用
     */
    private boolean isActivityAlive(Activity activity) {
        // Adds isDestroyed to the finishing check; used before showing the loaded reward ad.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * JSON 字符串转义
     */
    private String escapeJson(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again: C:\a"b becomes C:\\a\"b.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    /**
     * H5 请求在 Native 层展示轮播 banner 广告
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.showBannerCarouselNative(adspotId, callbackId);
     * </pre>
     *
     * <p>回调事件（通过 BridgeCallbacks.invoke 回传）：</p>
     * <ul>
     *     <li>show    - 已请求展示轮播 Banner</li>
     *     <li>failed  - 展示失败（data 中包含 msg）</li>
     * </ul>
     *
     * @param adspotId   轮播 banner 广告位 ID
     * @param callbackId H5 端传递的回调 ID，用于通过 BridgeCallbacks 回传事件
     */
    @JavascriptInterface
    public void showBannerCarouselNative(String adspotId, final String callbackId) {
        Log.d(TAG, "showBannerCarouselNative 被调用, adspotId=" + adspotId + ", callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "showBannerCarouselNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // Banner display is implemented by WebMainActivity, so another host gets a readable
        // "failed" instead of a cast error.
        if (!(activity instanceof WebMainActivity)) {
            Log.e(TAG, "showBannerCarouselNative 失败: 当前 Activity 不是 WebMainActivity");
            callback(callbackId, "failed", "{\"msg\":\"当前页面不支持 Banner 广告\"}");
            return;
        }

        // 隐私协议未同意，直接拒绝广告调用
        boolean hasPri = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE)
                .getBoolean("agree_privacy", false);
        if (!hasPri) {
            Log.e(TAG, "showBannerCarouselNative 失败: 用户尚未同意隐私协议");
            callback(callbackId, "failed", "{\"msg\":\"请先同意隐私协议\"}");
            return;
        }

        if (!Constants.AD_ENABLED) {
            Log.e(TAG, "showBannerCarouselNative 失败: 广告总开关已关闭");
            callback(callbackId, "failed", "{\"msg\":\"广告功能未开启\"}");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((WebMainActivity) activity).showBannerCarousel(adspotId);
                    // "show" only means showBannerCarousel returned without throwing; whether an
                    // ad actually appears is decided inside WebMainActivity.
                    callback(callbackId, "show", null);
                } catch (Exception e) {
                    Log.e(TAG, "showBannerCarouselNative 异常", e);
                    callback(callbackId, "failed",
                            "{\"msg\":\"" + escapeJson(e.getMessage()) + "\"}");
                }
            }
        });
    }

    /**
     * Hides the banner on a WebMainActivity host; there is no callback, and other hosts or a
     * finishing Activity ignore the call.
     */
    @JavascriptInterface
    public void hideBannerCarouselNative() {
        Log.d(TAG, "hideBannerCarouselNative 被调用");

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || !(activity instanceof WebMainActivity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebMainActivity) activity).hideBannerCarousel();
            }
        });
    }


    /**
     * H5 上报原生广告位坐标
     *
     * <p>约定传参：</p>
     * <pre>
     * var rect = placeholderEl.getBoundingClientRect();
     * var json = JSON.stringify({
     *   x: rect.left,
     *   y: rect.top,
     *   width: rect.width,
     *   height: rect.height
     * });
     * window.AndroidBridge.reportNativeAdSlotNative(json);
     * </pre>
     *
     * <p>注意：若原生宿主非 WebMainActivity，将直接忽略。</p>
     *
     * @param rectJson 包含 x、y、width、height 的JSON字符串
     */
    @JavascriptInterface
    public void reportNativeAdSlotNative(final String rectJson) {
        Log.d(TAG, "reportNativeAdSlotNative 被调用, rectJson=" + rectJson);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A host other than WebMainActivity ignores the report without logging or callback.
        if (!(activity instanceof WebMainActivity)) {
            return;
        }


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Missing keys or malformed JSON throw here, so the slot is left unchanged and
                    // only an error is logged. Values go to updateNativeAdSlot exactly as
                    // reported, for example {"x":0,"y":120.5,"width":360,"height":200}.
                    JSONObject json = new JSONObject(rectJson);
                    float x = (float) json.getDouble("x");
                    float y = (float) json.getDouble("y");
                    float width = (float) json.getDouble("width");
                    float height = (float) json.getDouble("height");
                    ((WebMainActivity) activity).updateNativeAdSlot(x, y, width, height);
                } catch (Exception e) {
                    Log.e(TAG, "reportNativeAdSlotNative 解析坐标失败", e);
                }
            }
        });
    }

    /**
     * H5 请求在 Native 层展示插屏广告
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.showInterstitialNative(callbackId);
     * </pre>
     *
     * <p>回调事件（通过 BridgeCallbacks.invoke 回传）：</p>
     * <ul>
     *     <li>ready   - 广告加载成功，准备展示</li>
     *     <li>show    - 广告已展示</li>
     *     <li>clicked - 广告被点击</li>
     *     <li>close   - 广告关闭</li>
     *     <li>failed  - 广告加载/展示失败（data 中包含 code/msg）</li>
     * </ul>
     *
     * @param callbackId H5 端传递的回调 ID，用于通过 BridgeCallbacks 回传事件
     */
    @JavascriptInterface
    public void showInterstitialNative(final String callbackId) {
        Log.d(TAG, "showInterstitialNative 被调用, callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        // Unlike the reward path, there is no WebView check and no empty-callbackId check here;
        // the gates after this are consent, global ad switch and slot configuration.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "showInterstitialNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // 隐私协议未同意，直接拒绝广告调用
        boolean hasPri = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE)
                .getBoolean("agree_privacy", false);
        if (!hasPri) {
            Log.e(TAG, "showInterstitialNative 失败: 用户尚未同意隐私协议，SDK 未初始化");
            callback(callbackId, "failed", "{\"msg\":\"请先同意隐私协议\"}");
            return;
        }

        if (!Constants.AD_ENABLED) {
            Log.e(TAG, "showInterstitialNative 失败: 广告总开关已关闭");
            callback(callbackId, "failed", "{\"msg\":\"广告功能未开启\"}");
            return;
        }

        DemoIds demoIds = DemoManger.getInstance().currentDemoIds;
        if (demoIds == null) {
            Log.e(TAG, "showInterstitialNative 失败: DemoIds 为空");
            callback(callbackId, "failed", "{\"msg\":\"DemoIds 为空\"}");
            return;
        }
        // 插屏广告位仅读取 demoIds 中配置的 interstitial 字段
        final String adspotId = demoIds.interstitial;
        // The interstitial slot is read from the same DemoIds snapshot as the reward slot, from
        // its interstitial field.
        if (TextUtils.isEmpty(adspotId)) {
            Log.e(TAG, "showInterstitialNative 失败: 插屏广告位 ID 未配置");
            callback(callbackId, "failed", "{\"msg\":\"插屏广告位 ID 未配置\"}");
            return;
        }

        // 在 UI 线程中加载并展示插屏广告
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAndShowInterstitial(activity, adspotId, callbackId);
            }
        });
    }

    /**
     * 在 UI 线程中创建 AdvanceInterstitial，加载并展示插屏广告
     */
    private void loadAndShowInterstitial(final Activity activity,
                                         final String adspotId,
                                         final String callbackId) {
        Log.d(TAG, "开始创建 AdvanceInterstitial, adspotId=" + adspotId);

        // The interstitial object takes the Activity at construction and is held only by its
        // listener closure.
        final AdvanceInterstitial advanceInterstitial = new AdvanceInterstitial(activity, adspotId);
        advanceInterstitial.setAdListener(new AdvanceInterstitialListener() {

            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady 插屏广告加载成功");
                // 通知 H5：广告加载完成
                callback(callbackId, "ready", null);
                // 广告加载成功后立即展示
                advanceInterstitial.show();
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow 插屏广告展示");
                callback(callbackId, "show", null);
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose 插屏广告关闭");
                callback(callbackId, "close", null);
            }

            @Override
            public void onAdFailed(AdvanceError advanceError) {
                Log.e(TAG, "onAdFailed 插屏广告加载失败, code=" + advanceError.code
                        + ", msg=" + advanceError.msg);
                String json = "{\"code\":" + advanceError.code
                        + ",\"msg\":\"" + escapeJson(advanceError.msg) + "\"}";
                callback(callbackId, "failed", json);
            }

            @Override
            public void onSdkSelected(String id) {
                Log.d(TAG, "onSdkSelected 渠道选择, id=" + id);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked 插屏广告点击");
                callback(callbackId, "clicked", null);
            }
        });
        // Starts the load; events then arrive through the listener set above.
        advanceInterstitial.loadStrategy();
    }

    // ====================================================================
    // 鉴权登录相关能力：无感登录 / 安全签名 / 设备绑定
    // ====================================================================

    /**
     * SharedPreferences 中用于缓存临时密钥的 key（统一存在 "preference" 这个文件里）
     */
    private static final String SP_LOGIN_KEY_ID = "login_key_id";
    /**
     * All three login-key entries live in the shared "preference" file and are written together by
     * cacheLoginKey and removed together by clearCachedLoginKey.
     */
    private static final String SP_LOGIN_KEY_VALUE = "login_key_value";
    /**
     * Holds an absolute epoch time in milliseconds that already has the safety buffer subtracted,
     * so a reader only compares it with the current time.
     */
    private static final String SP_LOGIN_KEY_EXPIRE_AT = "login_key_expire_at";
    /**
     * Stores the random UUID used as device ID when ANDROID_ID cannot be used; the key-cache
     * methods never touch it.
     */
    private static final String SP_DEVICE_ID = "device_id_fallback";

    /**
     * 临时密钥提前过期的缓冲时间（毫秒），避免与服务端时间差导致用过期签名
     */
    private static final long KEY_EXPIRE_BUFFER_MS = 60 * 1000L;

    /**
     * H5 请求获取登录用临时密钥（无感登录 / 续 key）
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.getLoginKeyNative(baseUrl, callbackId);
     * </pre>
     *
     * <p>成功回调 data 示例：</p>
     * <pre>
     * {
     *   "keyId": "key-xxx",
     *   "key": "临时密钥（仅内部使用，避免对外输出）",
     *   "expireSeconds": 300
     * }
     * </pre>
     *
     * <p>失败回调 data 示例：{"msg":"..."}</p>
     *
     * @param baseUrl    接口服务地址（含协议、host、port），如 https://api.example
     * @param callbackId H5 端传递的回调 ID
     */
    @JavascriptInterface
    public void getLoginKeyNative(final String baseUrl, final String callbackId) {
        Log.d(TAG, "getLoginKeyNative 被调用, baseUrl=" + baseUrl + ", callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "getLoginKeyNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // baseUrl only has an emptiness check; it is joined with the path below as given.
        if (TextUtils.isEmpty(baseUrl)) {
            Log.e(TAG, "getLoginKeyNative 失败: baseUrl 为空");
            callback(callbackId, "failed", "{\"msg\":\"接口地址不能为空\"}");
            return;
        }

        // 优先命中本地缓存，避免在 key 仍有效期间重复请求
        JSONObject cached = readCachedLoginKey(activity);
        // A cache hit answers immediately on the calling thread with the cached keyId, key and
        // remaining seconds, and makes no network request.
        if (cached != null) {
            Log.d(TAG, "getLoginKeyNative 命中本地缓存");
            callback(callbackId, "success", cached.toString());
            return;
        }

        // 在工作线程中发起 HTTP 请求，结果通过 callback 回传给 H5
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread is started per cache miss; two calls made close together can both
                // fetch, and the later response overwrites the cache.
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(baseUrl + "/app/login/key");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Both connecting and reading give up after 10 seconds; a timeout throws and
                    // is reported through the catch block.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setDoInput(true);

                    int responseCode = conn.getResponseCode();
                    // Any non-200 HTTP status becomes "failed" with a message such as "HTTP 404",
                    // without reading the body.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, StandardCharsets.UTF_8));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // readLine strips line breaks, which leaves the JSON content the same.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();

                        JSONObject resp = new JSONObject(sb.toString());
                        // The business code is taken from "code", else from "status", else 500:
                        // {"status":200,"data":{...}} counts as success, and a body with neither
                        // field fails with its "msg" or the default text.
                        int code = resp.optInt("code", resp.optInt("status", 500));
                        if (code == 200) {
                            JSONObject data = resp.optJSONObject("data");
                            if (data != null) {
                                // The key is cached before the page is told, so a sign request
                                // issued from the success handler can already fall back to the
                                // cache.
                                cacheLoginKey(activity, data);
                                callback(callbackId, "success", data.toString());
                            } else {
                                callback(callbackId, "failed", "{\"msg\":\"响应数据为空\"}");
                            }
                        } else {
                            String msg = resp.optString("msg", "获取密钥失败");
                            callback(callbackId, "failed", "{\"msg\":\"" + escapeJson(msg) + "\"}");
                        }
                    } else {
                        callback(callbackId, "failed", "{\"msg\":\"HTTP " + responseCode + "\"}");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getLoginKeyNative 异常", e);
                    callback(callbackId, "failed",
                            "{\"msg\":\"" + escapeJson(e.getMessage()) + "\"}");
                } finally {
                    // Disconnecting in finally releases the connection on success, HTTP failure
                    // and exception alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * H5 请求本地计算登录安全签名（不调用接口）
     *
     * <p>签名算法：</p>
     * <pre>
     * salt = 登录盐值
     * innerHash = MD5(timestamp + key + password)
     * sign = MD5(innerHash + salt)
     * </pre>
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.getLoginSignNative(keyId, key, password, timestamp, callbackId);
     * </pre>
     *
     * <p>成功回调 data 示例：</p>
     * <pre>
     * {
     *   "keyId": "key-xxx",
     *   "timestamp": 1735689600,
     *   "sign": "xxx"
     * }
     * </pre>
     *
     * @param keyId      临时密钥 ID（如传空则使用本地缓存的 keyId）
     * @param key        临时密钥原文（如传空则使用本地缓存的 key）
     * @param password   用户输入的原始密码
     * @param timestamp  当前 Unix 时间戳（秒），不大于 0 时使用当前时间
     * @param callbackId H5 端传递的回调 ID
     */
    @JavascriptInterface
    public void getLoginSignNative(final String keyId, final String key,
                                   final String password, final long timestamp,
                                   final String callbackId) {
        Log.d(TAG, "getLoginSignNative 被调用, keyId=" + keyId + ", callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "getLoginSignNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // The password is the only required input; keyId and key can come from the cache.
        if (TextUtils.isEmpty(password)) {
            Log.e(TAG, "getLoginSignNative 失败: password 为空");
            callback(callbackId, "failed", "{\"msg\":\"密码不能为空\"}");
            return;
        }

        // 在工作线程中计算签名，结果通过 callback 回传给 H5
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String finalKeyId = keyId;
                    String finalKey = key;
                    // If either value is missing, both are taken from the cache, so a given keyId
                    // is replaced too when key is empty. An expired or empty cache leaves them as
                    // they were.
                    if (TextUtils.isEmpty(finalKeyId) || TextUtils.isEmpty(finalKey)) {
                        // 调用方未传 keyId/key 时，回退使用本地缓存的临时密钥
                        JSONObject cached = readCachedLoginKey(activity);
                        if (cached != null) {
                            finalKeyId = cached.optString("keyId");
                            finalKey = cached.optString("key");
                        }
                    }

                    if (TextUtils.isEmpty(finalKeyId) || TextUtils.isEmpty(finalKey)) {
                        callback(callbackId, "failed", "{\"msg\":\"登录密钥不可用，请先获取\"}");
                        return;
                    }

                    // A timestamp of 0 or less means "now" in Unix seconds; the value actually
                    // used is returned so the server receives the same one.
                    long ts = timestamp > 0 ? timestamp : (System.currentTimeMillis() / 1000L);
                    String salt = "YOUR_LOGIN_SALT";
                    // Parts are joined as decimal text with no separator: ts 1735689600, key "k1"
                    // and password "p" hash "1735689600k1p", and the 32-character hex result is
                    // then hashed again with the fixed salt string appended.
                    String innerHash = md5Hex(ts + finalKey + password);
                    String sign = md5Hex(innerHash + salt);

                    // The keyId returned is the one actually used, possibly from the cache; the
                    // key and password are not returned.
                    JSONObject result = new JSONObject();
                    result.put("keyId", finalKeyId);
                    result.put("timestamp", ts);
                    result.put("sign", sign);
                    callback(callbackId, "success", result.toString());
                } catch (Exception e) {
                    Log.e(TAG, "getLoginSignNative 异常", e);
                    callback(callbackId, "failed",
                            "{\"msg\":\"" + escapeJson(e.getMessage()) + "\"}");
                }
            }
        }).start();
    }

    /**
     * 缓存临时密钥到本地（含预计算的过期时间戳）
     */
    private void cacheLoginKey(Activity activity, JSONObject data) {
        if (activity == null || data == null) {
            return;
        }
        // Without expireSeconds a 300-second lifetime is assumed; the stored deadline is now +
        // 300000 - 60000, that is 240 seconds ahead.
        long expireSeconds = data.optLong("expireSeconds", 300L);
        // With expireSeconds of 60 or less the stored deadline is at or before now, so
        // readCachedLoginKey treats the key as expired at once.
        long expireAt = System.currentTimeMillis() + expireSeconds * 1000L - KEY_EXPIRE_BUFFER_MS;
        SharedPreferences sp = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new key.
        sp.edit()
                .putString(SP_LOGIN_KEY_ID, data.optString("keyId"))
                .putString(SP_LOGIN_KEY_VALUE, data.optString("key"))
                .putLong(SP_LOGIN_KEY_EXPIRE_AT, expireAt)
                .apply();
    }

    /**
     * 读取本地缓存的临时密钥（若已过期返回 null）
     */
    private JSONObject readCachedLoginKey(Activity activity) {
        if (activity == null) {
            return null;
        }
        SharedPreferences sp = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE);
        // A missing deadline reads as 0 and counts as expired; the comparison uses <=, so a
        // deadline equal to now is also expired.
        long expireAt = sp.getLong(SP_LOGIN_KEY_EXPIRE_AT, 0);
        if (expireAt <= System.currentTimeMillis()) {
            return null;
        }
        String keyId = sp.getString(SP_LOGIN_KEY_ID, null);
        String key = sp.getString(SP_LOGIN_KEY_VALUE, null);
        // Even an unexpired entry is ignored when keyId or key is empty.
        if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("keyId", keyId);
            result.put("key", key);
            // Whole seconds left, rounded down: 240500 ms gives 240. Less than one second left
            // gives 0, which is reported as 1 because the deadline check above already passed.
            long remainSeconds = (expireAt - System.currentTimeMillis()) / 1000L;
            result.put("expireSeconds", remainSeconds > 0 ? remainSeconds : 1);
            return result;
        } catch (JSONException e) {
            Log.e(TAG, "readCachedLoginKey 组装 JSON 异常", e);
            return null;
        }
    }

    /**
     * 清空本地缓存的临时密钥（由 H5 调用）
     */
    @JavascriptInterface
    public void clearLoginKeyCacheNative(final String callbackId) {
        Log.d(TAG, "clearLoginKeyCacheNative 被调用, callbackId=" + callbackId);
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "clearLoginKeyCacheNative 失败: Activity 不可用");
            // callbackId is optional here; without it the cache is still cleared and no event is
            // sent.
            if (!TextUtils.isEmpty(callbackId)) {
                callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            }
            return;
        }
        clearCachedLoginKey(activity);
        if (!TextUtils.isEmpty(callbackId)) {
            callback(callbackId, "success", "{}");
        }
    }

    /**
     * 清空本地缓存
     */
    private void clearCachedLoginKey(Activity activity) {
        if (activity == null) {
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE);
        // Only the three login-key entries are removed; the consent flag and the fallback device
        // ID in the same file are kept.
        sp.edit()
                .remove(SP_LOGIN_KEY_ID)
                .remove(SP_LOGIN_KEY_VALUE)
                .remove(SP_LOGIN_KEY_EXPIRE_AT)
                .apply();
    }

    /** MD5 计算（32 位小写十六进制字符串） */
    private String md5Hex(String input) {
        try {
            String s = input == null ? "" : input;
            // Input is hashed as UTF-8 bytes; null hashes the same as "".
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte such as -1 into 255 before formatting,
                // giving "ff"; 16 digest bytes give 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "md5Hex 计算失败", e);
            // On failure the empty string is returned instead of throwing, so callers still get a
            // value.
            return "";
        }
    }

    /**
     * H5 请求获取设备号（用于登录设备绑定）
     *
     * <p>约定传参：</p>
     * <pre>
     * window.BridgeCallbacks.register(callbackId, cb);
     * window.AndroidBridge.getDeviceIdNative(callbackId);
     * </pre>
     *
     * <p>成功回调 data 示例：</p>
     * <pre>
     * {
     *   "deviceId": "androidId 或本地生成的 UUID"
     * }
     * </pre>
     *
     * <p>说明：</p>
     * <br>- 优先使用 ANDROID_ID；
     * <br>- ANDROID_ID 为空或为固定兜底值（9774d56d682e549c）时，回退为 SP 中缓存的 UUID；
     * <br>- 同一台设备始终返回同一个值。
     *
     * @param callbackId H5 端传递的回调 ID
     */
    @JavascriptInterface
    public void getDeviceIdNative(final String callbackId) {
        Log.d(TAG, "getDeviceIdNative 被调用, callbackId=" + callbackId);

        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "getDeviceIdNative 失败: Activity 不可用");
            callback(callbackId, "failed", "{\"msg\":\"Activity 不可用\"}");
            return;
        }

        // 在工作线程中读取设备号，结果通过 callback 回传给 H5
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = readDeviceId(activity);
                    JSONObject result = new JSONObject();
                    result.put("deviceId", deviceId);
                    callback(callbackId, "success", result.toString());
                    Log.d(TAG, "getDeviceIdNative 成功, deviceId=" + deviceId);
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceIdNative 异常", e);
                    callback(callbackId, "failed",
                            "{\"msg\":\"" + escapeJson(e.getMessage()) + "\"}");
                }
            }
        }).start();
    }

    /**
     * H5 同步查询广告总开关
     *
     * <p>约定传参：</p>
     * <pre>
     * if (window.AndroidBridge &&
     *     typeof window.AndroidBridge.isAdEnabled === 'function' &&
     *     window.AndroidBridge.isAdEnabled()) {
     *   // 开放广告位 DOM
     * }
     * </pre>
     *
     * @return 与 {@link Constants#AD_ENABLED} 一致，true 表示广告功能开启
     */
    @JavascriptInterface
    public boolean isAdEnabled() {
        // Returned synchronously as a JavaScript boolean, so the page can check it without the
        // BridgeCallbacks mechanism.
        return Constants.AD_ENABLED;
    }

    /**
     * 读取设备号：优先 ANDROID_ID，不可用时回退为缓存的 UUID
     *
     * @param activity 上下文
     * @return 设备号字符串
     */
    private String readDeviceId(Activity activity) {
        String androidId = null;
        try {
            // Failure to read the setting is logged and treated the same as an empty value,
            // leading to the UUID fallback.
            androidId = Settings.Secure.getString(
                    activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.w(TAG, "读取 AndroidId 失败", e);
        }
        // 过滤空值及固定兜底值 9774d56d682e549c
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }

        // 兜底：使用并缓存首次生成的 UUID，保证同一台设备后续始终返回同一个值
        SharedPreferences sp = activity.getSharedPreferences("preference", Activity.MODE_PRIVATE);
        String cached = sp.getString(SP_DEVICE_ID, null);
        // The first fallback call generates and stores a random UUID; later calls return the
        // stored value until the preferences are cleared.
        if (TextUtils.isEmpty(cached)) {
            cached = UUID.randomUUID().toString();
            sp.edit().putString(SP_DEVICE_ID, cached).apply();
            Log.d(TAG, "AndroidId 不可用，生成并缓存设备号兜底 UUID");
        }
        return cached;
    }

    // ====================================================================
    // 积分变更通知
    // ====================================================================

    /**
     * 将最新积分值推送给当前 H5 页面。
     *
     * <p>H5 侧通过 {@code window.__onYSTKPointsChanged__(points)} 接收；未实现该回调时不做任何处理。</p>
     *
     * <p>该方法不供 JS 桥调用，故不标注 {@link JavascriptInterface}，保持 public 以便其他类调用。</p>
     *
     * @param points 最新的积分值
     */
    public void onPointsChanged(final int points) {
        // Called from Java code, not from the page; it can run on any thread because the script is
        // posted to the UI thread.
        Log.d(TAG, "onPointsChanged 被调用, points=" + points);

        final WebView webView = webViewRef.get();
        final Activity activity = activityRef.get();
        if (webView == null || activity == null || activity.isFinishing()) {
            Log.w(TAG, "onPointsChanged 被跳过, webView=" + webView + ", activity=" + activity);
            return;
        }

        // 执行 window.__onYSTKPointsChanged__(points)，积分以数字形式传入
        final String script =
                "javascript:if(window.__onYSTKPointsChanged__&&typeof window.__onYSTKPointsChanged__==='function'){" +
                "window.__onYSTKPointsChanged__(" + points + ");" +
                "}";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the UI thread because the Activity may have started finishing after
                // the script was posted.
                if (activity.isFinishing() || webView == null) {
                    return;
                }
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * 转义 JavaScript 字符串中的特殊字符，避免回调 data 中的引号/反斜杠破坏 SCRIPT 语法
     */
    private String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Prepares text for a single-quoted JavaScript literal, so double quotes stay unchanged.
        // Backslashes go first: data {"msg":"a\"b"} becomes {"msg":"a\\"b"}, which the JavaScript
        // literal reads back as the original JSON.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
