/*
 * Checks a JSON endpoint for a newer app version, downloads the APK through the system
 * DownloadManager, and opens the package installer. checkUpdate fetches the config on a worker
 * thread, compares the server version with the installed versionName through compareVersion, and
 * reports through UpdateCallback. downloadApk may first turn a distribution page link into a
 * direct link; doDownloadApk then enqueues the download, registers DownloadCompleteReceiver and
 * starts DownloadProgressRunnable. These three share mDownloadId, mDownloadReceiver and
 * mProgressRunnable on the singleton. Every callback is posted to the main looper, and the caller
 * passes the Uri string from onDownloadSuccess to installApk.
 */
package com.tool.linux.cmd.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * UpdateManager
 *
 * 说明：
 * 1）通过 HttpURLConnection 访问自定义服务端接口：BASE_URL + CHECK_PATH 获取 version / downloadUrl
 * 2）使用 DownloadManager 下载 APK
 * 3）支持读取当前应用版本号 / 包名、版本号比较、APK 安装等功能
 * 4）增加详细日志，方便排查更新问题
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";

    /**
     * API 基础地址
     */
    public static final String BASE_URL = System.getProperty("app.update.url", "https://api.update-backend.example/api");

    /**
     * 版本检查接口路径（不含 BASE_URL）
     */
    private static final String CHECK_PATH = "/update/config";

    /**
     * APK 下载目录和文件名（防止和其他应用混淆）
     * 实际使用：/Android/data/包名/files/mimoDownload/app_update.apk
     */
    private static final String DOWNLOAD_DIR = "mimoDownload";
    /**
     * Only getApkFile uses this name; real downloads get a timestamped name under DOWNLOAD_DIR in
     * the public Downloads folder.
     */
    private static final String APK_NAME = "app_update.apk";

    /** 主线程 Handler，用于所有回调切换到主线程，避免线程问题 */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** DownloadManager 下载任务 ID */
    private long mDownloadId = -1L;

    /** 系统下载完成广播接收器 */
    private DownloadCompleteReceiver mDownloadReceiver;

    /** 下载进度轮询任务（弱引用，避免内存泄漏） */
    private DownloadProgressRunnable mProgressRunnable;

    /** 单例实例（双重检查锁定） */
    private static volatile UpdateManager sInstance;

    static {
        Log.d(TAG, "===== UpdateManager 已加载（新包标识）===== versionName=1.0.8, versionCode=9, buildTime=09-17 13:39");
    }

    /**
     * Private, so getInstance is the only way to get an instance, and all download state lives on
     * that one object.
     */
    private UpdateManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating one. The volatile field makes
     * the fully built object visible to other threads.
     */
    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 更新回调接口
     * 调用方实现此接口，用于接收检查和下载状态
     */
    public interface UpdateCallback {
        /**
         * 检查更新成功回调（已确认有更新）
         * @param updateInfoJson 更新信息 JSON 字符串，包含 packageName / versionName / updateContent 等
         */
        void onCheckSuccess(String updateInfoJson);

        /**
         * 检查更新成功回调（当前已是最新版本）
         */
        void onNoUpdate();

        /**
         * 检查更新失败回调
         * @param errorMsg 错误信息
         */
        void onCheckFailed(String errorMsg);

        /**
         * 下载进度更新回调
         * @param downloaded 已下载字节数
         * @param total      总字节数（未知时为 -1）
         */
        void onDownloadProgress(long downloaded, long total);

        /**
         * 下载成功回调
         * @param apkFilePath APK 的 Uri 字符串
         */
        void onDownloadSuccess(String apkFilePath);

        /**
         * 下载失败回调
         * @param errorMsg 错误信息
         */
        void onDownloadFailed(String errorMsg);
    }

    /**
     * 获取当前安装应用版本号（versionCode）
     */
    public int getCurrentVersionCode(Context context) {
        // Any failure returns 0, so a caller cannot tell a lookup failure from a real versionCode
        // of 0.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "获取版本号失败", e);
            return 0;
        }
    }

    /**
     * 获取当前安装应用版本名（versionName，如：1.0.0）
     * 用法同 getCurrentVersionCode，内部会调用 PackageManager.getPackageInfo 获取 versionName
     */
    public String getCurrentVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // A manifest without versionName gives null here; it is mapped to "", which
            // compareVersion treats as all zeros.
            return pi.versionName != null ? pi.versionName : "";
        } catch (Exception e) {
            Log.e(TAG, "获取版本名称失败", e);
            return "";
        }
    }

    /**
     * 获取当前应用的包名
     * 说明：
     *  1）读取自己当前安装应用的包名，例如：com.example.app
     *  2）检查更新时会放入回调数据中
     */
    public String getPackageName(Context context) {
        // A null context yields "" instead of throwing; checkUpdate puts this value into the
        // result JSON.
        return context != null ? context.getPackageName() : "";
    }

    /**
     * 版本号比较工具
     *
     * @return >0 表示 version1 > version2
     *          0  表示相等
     *        <0  表示 version1 < version2
     */
    public int compareVersion(String version1, String version2) {
        // Null is treated as an empty string, which splits to a single "" segment and parses as 0.
        if (version1 == null) {
            version1 = "";
        }
        if (version2 == null) {
            version2 = "";
        }
        // Splits on literal dots, so "1.2.10" vs "1.2.9" compares 1=1, 2=2, then 10>9 and returns
        // 1; segments compare as numbers, not as text.
        String[] v1Split = version1.split("\\.");
        String[] v2Split = version2.split("\\.");
        // When one side is shorter, indexing past its array throws and is caught below as 0, so
        // "1.0" vs "1" compares 0 with 0 and returns 0.
        int maxLen = Math.max(v1Split.length, v2Split.length);
        for (int i = 0; i < maxLen; i++) {
            int v1 = 0;
            int v2 = 0;
            try {
                // Non-digits are stripped first, so "3-beta" becomes 3. A segment with no digits,
                // or with more digits than an int holds, throws in parseInt and counts as 0.
                v1 = Integer.parseInt(v1Split[i].replaceAll("[^0-9]", ""));
            } catch (Exception ignored) {
                // 解析失败当作 0
            }
            try {
                v2 = Integer.parseInt(v2Split[i].replaceAll("[^0-9]", ""));
            } catch (Exception ignored) {
                // 解析失败当作 0
            }
            // Only -1, 0 or 1 is returned, at the first segment that differs.
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * 检查更新（异步）
     *
     * @param context  建议传入 Activity Context 或 ApplicationContext
     * @param callback 更新回调
     */
    public void checkUpdate(Context context, UpdateCallback callback) {
        // Null arguments return silently; no callback fires, because there is no callback to
        // notify.
        if (context == null || callback == null) {
            return;
        }

        // 读取当前包名和版本名，用于版本比较
        final String packageName = getPackageName(context);
        final String versionName = getCurrentVersionName(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The timestamp query makes each URL unique, which together with
                    // setUseCaches(false) keeps cached responses out.
                    String urlStr = BASE_URL + CHECK_PATH + "?t=" + System.currentTimeMillis();
                    URL url = new URL(urlStr);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // A timeout throws and is caught below, so it ends in onCheckFailed.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                    // getResponseCode sends the request; the stream is then picked by status,
                    // because getInputStream throws on error codes.
                    int code = conn.getResponseCode();
                    InputStream is;
                    if (code >= 200 && code < 300) {
                        is = conn.getInputStream();
                    } else {
                        is = conn.getErrorStream();
                    }
                    // The body is read for both branches but parsed only on 2xx; a non-2xx code
                    // reports failure with the code alone.
                    String body = readString(is);
                    // 错误响应可能没有响应体，此时 getErrorStream 返回 null
                    if (is != null) {
                        is.close();
                    }

                    if (code >= 200 && code < 300) {
                        // An empty or non-JSON body throws JSONException, which reaches the outer
                        // catch and onCheckFailed.
                        JSONObject respJson = new JSONObject(body);
                        // 服务端业务成功状态码为 200
                        int status = respJson.optInt("status", -1);
                        // Success needs both an HTTP 2xx and a body field status of 200. A missing
                        // status reads as -1 and is reported as failure.
                        if (status != 200) {
                            // 业务失败，优先使用服务端 msg，如果为空则兜底为“服务端返回错误”
                            String msg = respJson.optString("msg", "服务端返回错误");
                            notifyCheckFailed(callback, msg);
                            return;
                        }

                        // A missing data object counts as "no update", not as a failure.
                        JSONObject data = respJson.optJSONObject("data");
                        if (data == null) {
                            notifyNoUpdate(callback);
                            return;
                        }

                        // 接口字段：androidVersion / androidUrl / forceUpdate / versionInfo / versionName
                        String serverVersion = data.optString("androidVersion", "").trim();
                        String downloadUrl = data.optString("androidUrl", "").trim();
                        int forceUpdate = data.optInt("forceUpdate", 0);
                        String versionInfo = data.optString("versionInfo", "");
                        String serverVersionName = data.optString("versionName", "");

                        Log.d(TAG, "检查更新：currentVersionName=" + versionName
                                + ", serverVersion=" + serverVersion
                                + ", versionName=" + serverVersionName
                                + ", downloadUrl=" + downloadUrl
                                + ", forceUpdate=" + forceUpdate);

                        // A blank version or download URL also means "no update", so a half-filled
                        // server config never reaches the caller as an update.
                        if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(downloadUrl)) {
                            Log.w(TAG, "服务端未返回有效版本号或下载地址，无需更新");
                            notifyNoUpdate(callback);
                            return;
                        }

                        // Compares with versionName, not versionCode. For example, server "1.0.9"
                        // against local "1.0.8" gives 1 and offers the update, while an equal or
                        // lower server version gives "no update".
                        int compare = compareVersion(serverVersion, versionName);
                        Log.d(TAG, "版本比较结果：" + compare);

                        if (compare > 0) {
                            // 有更新，构造回调数据
                            JSONObject result = new JSONObject();
                            // The caller gets these five keys as one JSON string through
                            // onCheckSuccess and reads downloadUrl from it for downloadApk.
                            result.put("packageName", packageName);
                            // 给外层使用的 versionName 优先用 serverVersionName，没有就用 serverVersion
                            result.put("versionName", TextUtils.isEmpty(serverVersionName) ? serverVersion : serverVersionName);
                            result.put("updateContent", versionInfo);
                            // updateType：forceUpdate=1 => 1(强制)，否则 2(普通)，用于上层弹窗逻辑
                            int updateType = (forceUpdate == 1) ? 1 : 2;
                            result.put("updateType", updateType);
                            result.put("downloadUrl", downloadUrl);
                            Log.d(TAG, "需要更新，回调数据：" + result.toString());
                            notifyCheckSuccess(callback, result.toString());
                        } else {
                            Log.d(TAG, "服务端版本不大于当前版本，无需更新");
                            notifyNoUpdate(callback);
                        }
                    } else {
                        notifyCheckFailed(callback, "网络请求失败，code=" + code);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "检查更新异常", e);
                    notifyCheckFailed(callback, "检查更新异常：" + e.getMessage());
                } finally {
                    // Disconnect runs on every path, including the early returns inside the try.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 下载 APK
     * 
     * 支持两种链接：
     * 1. APK 直链：https://market.xxx.com/xxx.apk
     * 2. 蒲公英页面地址：https://www.pgyer.com/xxxxx（内部转换为直链）
     *
     * @param context     上下文
     * @param downloadUrl 下载地址
     *   - APK 直链：直接交给系统 DownloadManager 下载
     *   - 蒲公英页面链接：内部会自动解析为直链（需要网络访问）
     * @param callback    下载回调
     */
    public void downloadApk(Context context, final String downloadUrl, final UpdateCallback callback) {
        // Null arguments only log, with no callback. An empty URL, by contrast, is reported
        // through onDownloadFailed.
        if (context == null || callback == null) {
            Log.w(TAG, "downloadApk 参数为空，context=" + context + ", callback=" + callback);
            return;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            Log.e(TAG, "downloadApk 下载地址为空");
            notifyDownloadFailed(callback, "下载地址为空");
            return;
        }

        Log.d(TAG, "开始下载 APK，url=" + downloadUrl);
        Log.d(TAG, "当前包版本信息：versionName=1.0.8, versionCode=9, buildTime=09-17 13:39");

        // 如果是蒲公英页面链接，需要先解析为直链（在 checkUpdate 中默认不做，这里兜底）
        if (isPgyerPageUrl(downloadUrl)) {
            Log.d(TAG, "检测到蒲公英页面链接，开始解析直链");
            // 为避免在 Activity 内持有强引用导致内存泄漏，这里使用 ApplicationContext
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The page fetch is network I/O, so it runs on this worker. Only the result is
                    // posted back to the main thread.
                    String directUrl = resolvePgyerDirectUrl(downloadUrl);
                    if (!TextUtils.isEmpty(directUrl)) {
                        Log.d(TAG, "蒲公英直链解析成功：" + directUrl);
                        // 回到主线程下载，下载任务、接收器与轮询状态只在主线程读写
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doDownloadApk(appContext, directUrl, callback);
                            }
                        });
                    } else {
                        Log.e(TAG, "蒲公英直链解析失败");
                        // notifyDownloadFailed posts to the main thread itself, so calling it from
                        // the worker is fine.
                        notifyDownloadFailed(callback, "蒲公英下载链接解析失败");
                    }
                }
            }).start();
            // The return keeps the direct-link path below from also running for a page link.
            return;
        }

        // APK 直链：直接交给系统 DownloadManager，不附加额外 Header
        if (!downloadUrl.toLowerCase().endsWith(".apk")) {
            Log.w(TAG, "下载地址不是 .apk 结尾，可能不是 APK 直链，请检查后台配置的 安卓下载链接");
        }
        // Unlike the resolved path, this runs doDownloadApk on the caller's own thread, so the
        // shared download fields are written there.
        doDownloadApk(context, downloadUrl, callback);
    }

    /**
     * 判断是否是蒲公英页面链接
     * 
     * @param url 下载地址
     * @return true-是蒲公英页面链接，需要解析；false-是 APK 直链，直接使用
     *         蒲公英页面链接格式：https://www.pgyer.com/xxxxx
     *         蒲公英直链格式：https://www.pgyer.com/app/install/xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx?time=xxx
     */
    private boolean isPgyerPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The check is case-insensitive. A page link on that host passes, while an install link
        // containing "/app/install/", or any URL with ".apk" anywhere (even in its query), is
        // treated as direct.
        String lower = url.toLowerCase();
        // 蒲公英链接包含 pgyer.com 且不是直链格式（不包含 /app/install/ 和 .apk）
        return lower.contains("pgyer.com")
                && !lower.contains("/app/install/")
                && !lower.contains(".apk");
    }

    /**
     * 解析蒲公英页面链接为直链
     * 
     * 说明：
     * 1. 访问蒲公英页面，解析 HTML 中的 aKey（32位十六进制 key）
     * 2. 拼接成直链：https://www.pgyer.com/app/install/{aKey}?time={时间戳}
     * 
     * @param pageUrl 蒲公英页面链接，例如：https://www.pgyer.com/xxxxxxxx
     * @return 解析出的 APK 直链，例如：https://www.pgyer.com/app/install/{aKey}?time={时间戳}
     *         失败返回 null
     */
    private String resolvePgyerDirectUrl(String pageUrl) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(pageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Redirects are followed only within the same protocol, which is the standard
            // HttpURLConnection behaviour.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10)");

            int code = conn.getResponseCode();
            // A non-2xx status only logs and falls through to the null return.
            if (code >= 200 && code < 300) {
                String html = readString(conn.getInputStream());
                // 正则匹配 aKey：'xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx' 或 "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
                String aKey = extractPgyerAKey(html);
                if (!TextUtils.isEmpty(aKey)) {
                    Log.d(TAG, "蒲公英 aKey=" + aKey);
                    // 生成直链：https://www.pgyer.com/app/install/${aKey}?time=${Date.now()}
                    return "https://www.pgyer.com/app/install/" + aKey + "?time=" + System.currentTimeMillis();
                } else {
                    Log.e(TAG, "未能从蒲公英页面提取到 aKey");
                }
            } else {
                Log.e(TAG, "获取蒲公英页面失败，code=" + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "解析蒲公英链接异常：" + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Null signals failure on every path: bad status, no key, or an exception. downloadApk
        // tests it with TextUtils.isEmpty.
        return null;
    }

    /**
     * 从蒲公英 HTML 中提取 aKey
     * 
     * 支持多种模式：
     *   1. aKey = 'xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx'
     *   2. aKey = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
     *   3. const aKey = 'xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx'
     * 
     * @param html 蒲公英页面 HTML 内容
     * @return 32位十六进制 aKey，失败返回 null
     */
    private String extractPgyerAKey(String html) {
        // Null or empty HTML returns null without compiling either pattern.
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        // 正则：aKey\s*=\s*['"]([a-f0-9]{32})['"]
        Pattern pattern = Pattern.compile("aKey\\s*=\\s*['\"]([a-f0-9]{32})['\"]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        // Only the first match is used, even if the page holds several assignments.
        if (matcher.find()) {
            return matcher.group(1);
        }
        // 兜底：尝试 AppKey
        Pattern appKeyPattern = Pattern.compile("AppKey\\s*=\\s*['\"]([a-f0-9]{32})['\"]", Pattern.CASE_INSENSITIVE);
        Matcher appKeyMatcher = appKeyPattern.matcher(html);
        if (appKeyMatcher.find()) {
            return appKeyMatcher.group(1);
        }
        return null;
    }

    /**
     * 实际执行下载（使用 DownloadManager 下载已确定的直链）
     * 
     * @param context     上下文（可以为 Activity 或 ApplicationContext）
     * @param downloadUrl APK 直链
     * @param callback    回调
     */
    private void doDownloadApk(Context context, String downloadUrl, final UpdateCallback callback) {
        // 删除旧的 APK 文件
        File oldApk = getApkFile(context);
        // Removes the file at getApkFile's private path, which also creates that directory. The
        // new download goes to the public Downloads folder instead, so this does not touch earlier
        // timestamped downloads.
        if (oldApk != null && oldApk.exists()) {
            boolean deleted = oldApk.delete();
            Log.d(TAG, "删除旧私有目录 APK：" + deleted);
        }

        // 使用 DownloadManager 下载，保存到公共 Download 目录
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // Both Wi-Fi and mobile data are allowed, so the download can start on metered networks.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("应用更新");
        request.setDescription("正在下载新版本");
        // 保存到公共 Download 目录：/storage/emulated/0/Download/mimoDownload/app_update_时间戳.apk
        String fileName = DOWNLOAD_DIR + "/app_update_" + System.currentTimeMillis() + ".apk";
        Log.d(TAG, "使用公共 Download 目录下载，子路径=" + fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 显式指定 APK 的 mime type
        request.setMimeType("application/vnd.android.package-archive");

        // No DownloadManager means failure before anything is enqueued or registered.
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            Log.e(TAG, "无法获取 DownloadManager");
            notifyDownloadFailed(callback, "无法获取 DownloadManager");
            return;
        }

        try {
            // The id is stored in the shared field before the receiver and the poll capture it. If
            // enqueue fails, the method returns before either is set up.
            mDownloadId = dm.enqueue(request);
            Log.d(TAG, "DownloadManager 已 enqueue，downloadId=" + mDownloadId);
        } catch (Exception e) {
            Log.e(TAG, "DownloadManager enqueue 失败：" + e.getMessage(), e);
            notifyDownloadFailed(callback, "下载任务创建失败：" + e.getMessage());
            return;
        }

        // 注册下载完成广播接收器（根据下载状态分发成功/失败）
        unregisterDownloadReceiver(context);
        mDownloadReceiver = new DownloadCompleteReceiver(mDownloadId, callback);
        Log.d(TAG, "注册下载完成广播，downloadId=" + mDownloadId);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 on, registerReceiver needs an explicit export flag; older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ 需要指定导出标志；完成广播由下载管理器所在的应用发出，故使用 EXPORTED
            context.registerReceiver(mDownloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mDownloadReceiver, filter);
        }

        // 启动下载进度轮询
        startProgressPoll(context, mDownloadId, callback);
    }

    /**
     * 安装 APK（处理 Android 8.0+ “安装未知应用”权限）
     *
     * @param context 建议传入 Activity
     * @param apkUri  APK 的 Uri（例如 DownloadManager.getUriForDownloadedFile 返回的 file:// 或 content:// 路径）
     */
    public void installApk(Context context, Uri apkUri) {
        // A null context or Uri only logs; nothing is shown to the user.
        if (context == null || apkUri == null) {
            Log.w(TAG, "installApk 参数为空");
            return;
        }
        Log.d(TAG, "开始安装 APK，uri=" + apkUri);

        // Android 8.0+（API 26+）需要检查“安装未知应用”权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls reflects whether the user allowed this app to install
            // unknown apps.
            boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
            Log.d(TAG, "Android 8.0+ 安装未知应用权限：" + canInstall);
            // Without that permission the method opens the settings screen and returns without
            // installing. The caller must call installApk again after the user grants it.
            if (!canInstall) {
                Toast.makeText(context, "请允许安装未知应用", Toast.LENGTH_SHORT).show();
                Intent settingIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse("package:" + context.getPackageName()));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(settingIntent);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installer activity can take the intent, startActivity throws, and the user sees a
        // toast instead of a crash.
        try {
            Log.d(TAG, "调起系统安装器");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "调起系统安装器失败：" + e.getMessage(), e);
            Toast.makeText(context, "无法打开安装器：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取本地 APK 文件
     * 保存在：/Android/data/包名/files/mimoDownload/app_update.apk
     */
    public File getApkFile(Context context) {
        // The app-specific external directory is preferred; when external storage is unavailable
        // it returns null and internal storage is used.
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        // Creating the directory is a side effect of this getter; the result is only logged.
        if (!dir.exists()) {
            boolean created = dir.mkdirs();
            Log.d(TAG, "创建下载目录：" + dir.getAbsolutePath() + "，结果=" + created);
        }
        File file = new File(dir, APK_NAME);
        Log.d(TAG, "APK 文件路径：" + file.getAbsolutePath());
        return file;
    }

    /**
     * 取消下载（可选）
     */
    public void cancelDownload(Context context) {
        // 停止轮询
        stopProgressPoll();
        // 注销广播
        unregisterDownloadReceiver(context);

        // Only an active id with a non-null context is removed. The id is then reset to -1, so a
        // second cancel skips DownloadManager; with a null context the id is kept.
        if (mDownloadId != -1 && context != null) {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm != null) {
                // DownloadManager.remove cancels the download and deletes its file if one exists.
                dm.remove(mDownloadId);
            }
            mDownloadId = -1;
        }
    }

    // =================== 内部工具方法 ===================

    /**
     * 安全注销下载完成广播接收器
     */
    private void unregisterDownloadReceiver(Context context) {
        // With a null context the receiver stays registered and the field is kept.
        if (mDownloadReceiver != null && context != null) {
            try {
                context.unregisterReceiver(mDownloadReceiver);
            } catch (Exception e) {
                Log.w(TAG, "注销下载广播失败", e);
            }
            // The field is cleared even when unregistering threw, so a later call does not retry
            // the same receiver.
            mDownloadReceiver = null;
        }
    }

    /**
     * 启动下载进度轮询
     */
    private void startProgressPoll(Context context, long downloadId, UpdateCallback callback) {
        // Stopping first leaves only one polling chain per manager.
        stopProgressPoll();
        mProgressRunnable = new DownloadProgressRunnable(context, downloadId, callback);
        // The first query runs on the next main-loop turn; each run then schedules the next one
        // itself.
        mMainHandler.post(mProgressRunnable);
    }

    /**
     * 停止下载进度轮询
     */
    private void stopProgressPoll() {
        if (mProgressRunnable != null) {
            // removeCallbacks drops the pending post for this instance, which ends the chain.
            mMainHandler.removeCallbacks(mProgressRunnable);
            mProgressRunnable = null;
        }
    }

    /**
     * 下载进度轮询 Runnable（使用弱引用，避免 Activity 泄漏）
     */
    private class DownloadProgressRunnable implements Runnable {
        /**
         * Weak references let the context or callback be collected; when either is gone, the next
         * run ends polling quietly.
         */
        private final WeakReference<Context> mContextRef;
        private final long mDownloadId;
        private final WeakReference<UpdateCallback> mCallbackRef;

        DownloadProgressRunnable(Context context, long downloadId, UpdateCallback callback) {
            this.mContextRef = new WeakReference<>(context);
            this.mDownloadId = downloadId;
            this.mCallbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            UpdateCallback callback = mCallbackRef.get();
            // Returning without a repost is how every exit path here ends the poll.
            if (context == null || callback == null) {
                return; // 上下文或回调已释放，停止轮询
            }

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return;
            }

            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                cursor = dm.query(query);
                // A missing row, for example after the download was removed, also ends polling.
                if (cursor != null && cursor.moveToFirst()) {
                    int downloadedIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int totalIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);

                    long downloaded = cursor.getLong(downloadedIndex);
                    long total = cursor.getLong(totalIndex);
                    int status = cursor.getInt(statusIndex);

                    // SUCCESSFUL or FAILED does not repost; the final result comes only from
                    // DownloadCompleteReceiver. PAUSED keeps polling, so a paused download reports
                    // unchanged progress every 500 ms.
                    if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                            || status == DownloadManager.STATUS_PAUSED) {
                        // 下载中（暂停时等待其继续），回调进度
                        notifyDownloadProgress(callback, downloaded, total);
                        // 每 500ms 轮询一次
                        mMainHandler.postDelayed(DownloadProgressRunnable.this, 500);
                    }
                }
            } catch (Exception e) {
                // A query error ends polling because no repost happens after the catch.
                Log.w(TAG, "查询下载进度失败", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 下载完成广播接收器（根据下载状态分发成功/失败）
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        private final long mDownloadId;
        private final WeakReference<UpdateCallback> mCallbackRef;
        /** 下载期间强引用回调（接收器注册期间存活），否则回调可能被回收，进度与结果都会丢失 */
        private final UpdateCallback mCallback;

        /**
         * Both references point at the same callback. While the receiver is reachable, the strong
         * field keeps the weak reference from clearing.
         */
        DownloadCompleteReceiver(long downloadId, UpdateCallback callback) {
            this.mDownloadId = downloadId;
            this.mCallbackRef = new WeakReference<>(callback);
            this.mCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d(TAG, "下载完成广播：id=" + completedId + ", 当前任务=" + mDownloadId);
            // Completion broadcasts for other download ids, or for an earlier replaced task, are
            // ignored and leave the receiver registered.
            if (completedId != mDownloadId) {
                Log.w(TAG, "广播 downloadId 与当前任务不一致，忽略");
                return;
            }

            // 下载已完成，立即停止轮询和注销广播，避免后续重复回调
            unregisterDownloadReceiver(context);
            stopProgressPoll();

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                UpdateCallback cb = mCallbackRef.get();
                if (cb != null) {
                    notifyDownloadFailed(cb, "无法获取 DownloadManager");
                }
                return;
            }

            DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
            Cursor cursor = null;
            try {
                cursor = dm.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnStatus = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnStatus);
                    int reason;
                    // The reason column is read separately, so a missing column gives -1 instead
                    // of aborting the status check.
                    try {
                        int columnReason = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
                        reason = cursor.getInt(columnReason);
                    } catch (Exception ignored) {
                        reason = -1;
                    }

                    Log.d(TAG, "下载完成状态：status=" + status + ", reason=" + reason);

                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // A successful status can still yield a null Uri; that case is reported as
                        // failure instead of passing a null to onDownloadSuccess.
                        Uri apkUri = dm.getUriForDownloadedFile(mDownloadId);
                        Log.d(TAG, "下载成功，APK Uri=" + apkUri);
                        UpdateCallback cb = mCallbackRef.get();
                        if (cb != null) {
                            if (apkUri != null) {
                                notifyDownloadSuccess(cb, apkUri.toString());
                            } else {
                                notifyDownloadFailed(cb, "无法获取已下载 APK 的 Uri");
                            }
                        }
                    } else {
                        // Any status other than SUCCESSFUL, such as FAILED, is reported with
                        // DownloadManager's reason code.
                        UpdateCallback cb = mCallbackRef.get();
                        if (cb != null) {
                            notifyDownloadFailed(cb, "下载失败，reason=" + reason);
                        }
                    }
                } else {
                    // No row for the id, for example after it was removed, counts as failure.
                    UpdateCallback cb = mCallbackRef.get();
                    if (cb != null) {
                        notifyDownloadFailed(cb, "下载记录查询失败");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 将 InputStream 转为 UTF-8 字符串（用于读取 HttpURLConnection 响应）
     */
    private String readString(InputStream is) throws IOException {
        // A null stream, which getErrorStream can return, gives "". In checkUpdate's success
        // branch that then fails JSON parsing.
        if (is == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line breaks, so lines are joined with no separator. That suits the JSON
        // parse, and the key regex still matches when an assignment spans lines, because \s* also
        // matches nothing.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader also closes the wrapped stream.
        reader.close();
        return sb.toString();
    }

    /**
     * 通知：检查更新成功（有更新）
     */
    private void notifyCheckSuccess(final UpdateCallback callback, final String json) {
        // Every notify helper posts to the main looper, so callbacks always run on the UI thread.
        // They also run after the caller may have gone away.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckSuccess(json);
            }
        });
    }

    /**
     * 通知：检查更新成功（无更新）
     */
    private void notifyNoUpdate(final UpdateCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoUpdate();
            }
        });
    }

    /**
     * 通知：检查更新失败
     */
    private void notifyCheckFailed(final UpdateCallback callback, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckFailed(msg);
            }
        });
    }

    /**
     * 通知：下载进度更新
     */
    private void notifyDownloadProgress(final UpdateCallback callback, final long downloaded, final long total) {
        // The progress poll already runs on the main thread, but posting still defers the callback
        // to a later loop turn.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadProgress(downloaded, total);
            }
        });
    }

    /**
     * 通知：下载成功
     */
    private void notifyDownloadSuccess(final UpdateCallback callback, final String filePath) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadSuccess(filePath);
            }
        });
    }

    /**
     * 通知：下载失败
     */
    private void notifyDownloadFailed(final UpdateCallback callback, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failures from worker threads, the receiver and enqueue errors all end up here on
                // the main thread.
                callback.onDownloadFailed(msg);
            }
        });
    }
}
