/*
 * Keeps one ad on/off switch in two places: the "preference" SharedPreferences file and the shared
 * field Constants.AD_ENABLED. applyCachedConfig copies the stored value into that field on the
 * calling thread, so callers can use it before any network result arrives. fetchAdConfigIfNeeded
 * compares the stored fetch date with today's date and, when they differ, starts a background
 * thread that runs doFetch. doFetch writes the flag and the date together, and only on a fully
 * valid response, so a failed request leaves the old date and the next call retries. Two calls
 * made before the first fetch finishes can each start a thread.
 */
package com.tool.linux.cmd.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tool.linux.cmd.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 广告开关远程配置工具：
 * <p>
 * 每日首次调用时请求一次广告配置接口，
 * 将返回的 data.adEnabled 以及请求日期保存到 SharedPreferences 中，
 * 并同步到 Constants#AD_ENABLED。
 * <p>
 * 同一天内的重复调用将直接返回，避免频繁网络请求。
 */
public class AdConfigManager {

    private static final String TAG = "AdConfigManager";

    // 配置接口路径
    private static final String CONFIG_PATH = "/ad/config";

    // SharedPreferences key
    private static final String SP_KEY_FETCH_DATE = "ad_config_fetch_date"; // yyyy-MM-dd
    private static final String SP_KEY_AD_ENABLED = "ad_enabled";           // boolean

    /**
     * Gives dates at day resolution that are compared only by string equality, so the stored date
     * differs from today's once the calendar day changes in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private AdConfigManager() {
    }

    /**
     * 同步读取本地缓存中的广告开关，并应用到全局 Constants.AD_ENABLED。
     */
    public static void applyCachedConfig(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = getPrefs(context);
        // The default of false means ads stay off until a fetch has succeeded at least once.
        boolean adEnabled = prefs.getBoolean(SP_KEY_AD_ENABLED, false);
        Constants.AD_ENABLED = adEnabled;
        Log.i(TAG, "已应用本地缓存的广告开关: AD_ENABLED=" + adEnabled);
    }

    /**
     * 每日首次调用时，在后台线程调用一次广告配置接口。
     * 若当天已请求过则直接返回。
     */
    public static void fetchAdConfigIfNeeded(Context context) {
        if (context == null) {
            return;
        }
        // Only the application context reaches the worker thread, so the thread does not keep a
        // passed-in Activity alive.
        final Context appContext = context.getApplicationContext();
        final SharedPreferences prefs = getPrefs(appContext);
        final String today = today();
        // The empty default never equals a formatted date, so the first call on a fresh install
        // always fetches.
        String lastFetchDate = prefs.getString(SP_KEY_FETCH_DATE, "");

        if (today.equals(lastFetchDate)) {
            Log.d(TAG, "今日已请求过广告配置，跳过");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                doFetch(appContext, prefs, today);
            }
        }, "AdConfigFetch").start();
    }

    private static void doFetch(Context context,
                                SharedPreferences prefs,
                                String todayDate) {
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder();
            // 构造请求 URL（GET）
            sb.append(System.getProperty("app.ad.config.url", "https://api.backend.example/api")).append(CONFIG_PATH);
            sb.append("?platform=android")
                    .append("&versionName=1.0.8")
                    .append("&versionCode=9")
                    .append("&t=").append(System.currentTimeMillis());
            final String urlStr = sb.toString();
            Log.i(TAG, "请求广告开关配置: " + urlStr);

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(10_000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            int code = conn.getResponseCode();
            // For a non-2xx code the error stream is read so that the body can be logged;
            // getErrorStream may return null, which readString turns into "".
            InputStream is = (code >= 200 && code < 300)
                    ? conn.getInputStream()
                    : conn.getErrorStream();
            final String resp = readString(is);

            if (code < 200 || code >= 300) {
                Log.e(TAG, "广告配置请求失败, code=" + code + ", body=" + resp);
                return;
            }

            JSONObject json = new JSONObject(resp);
            // The body carries its own status apart from the HTTP code; a missing status becomes
            // -1 and is handled as an error.
            int status = json.optInt("status", -1);
            if (status != 200) {
                Log.e(TAG, "广告配置服务端返回错误, status=" + status +
                        ", msg=" + json.optString("msg", ""));
                return;
            }

            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                Log.e(TAG, "广告配置响应缺少 data 字段");
                return;
            }

            // A missing adEnabled key also gives false, which then gets cached for the whole day.
            boolean adEnabled = data.optBoolean("adEnabled", false);

            // 写入本地缓存
            prefs.edit()
                    .putBoolean(SP_KEY_AD_ENABLED, adEnabled)
                    .putString(SP_KEY_FETCH_DATE, todayDate)
                    .apply();

            // 立即更新内存开关
            Constants.AD_ENABLED = adEnabled;

            Log.i(TAG, "广告开关配置生效: AD_ENABLED=" + adEnabled + "（次日打开时用于启动流程）");
        } catch (Exception e) {
            Log.e(TAG, "广告配置请求异常: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    private static String today() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator; this is harmless
     * for JSON but changes multi-line text.
     */
    private static String readString(InputStream is) throws Exception {
        if (is == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }
}
