/*
 * Drives AndroidBridge the way the page's script would, calling methods on the same instance
 * WebMainActivity registered on its WebView under "AndroidBridge". Replies are read back from the
 * scripts the app evaluates on the page. RecordingWebView keeps those scripts, events() pulls the
 * BridgeCallbacks.invoke calls for one callback id out of them, and awaitEvent/awaitData poll
 * until a reply arrives. Each test gets a fresh TestBackend for HTTP answers and closes it
 * afterwards, and setUp turns the static ad switch off. refusals() depends on call order, because
 * the consent flag and the ad switch are changed between its two calls.
 */
package com.tool.linux.cmd.bridge;

import static com.bravevan.AdTestSupport.adText;
import static com.bravevan.AdTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravevan.AdvanceBannerCarousel;
import com.tool.linux.cmd.Constants;
import com.tool.linux.cmd.MainActivity;
import com.tool.linux.cmd.R;
import com.tool.linux.cmd.TestBackend;
import com.tool.linux.cmd.WebMainActivity;
import com.tool.linux.cmd.util.DemoManger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Drives the bridge that WebMainActivity hands its page, as the page's script would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidBridgeTest.RecordingWebView.class)
public class AndroidBridgeTest {

    /** Keeps every script the app runs on the page, not only the last one. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Scripts are appended in evaluation order, so events() can rebuild each callback's
         * sequence and tests can compare the list size before and after a call.
         */
        final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing through to the base shadow keeps its own bookkeeping, such as the last
            // evaluated script, unchanged.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Matches invoke('id','event','data'), where the id and data groups accept backslash-escaped
     * characters such as \' and the event name contains no quote. For
     * invoke('c1','check','{\"v\":1}'), the groups are c1, check and {\"v\":1}.
     */
    private static final Pattern INVOKE = Pattern.compile(
            "BridgeCallbacks\\.invoke\\('((?:[^'\\\\]|\\\\.)*)','([^']*)','((?:[^'\\\\]|\\\\.)*)'\\)");

    private TestBackend backend;
    private WebMainActivity activity;
    private WebView webView;
    private AndroidBridge bridge;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // setup() runs create, start and resume, so the WebView and its JavaScript interface exist
        // before the bridge is looked up.
        activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_web_main);
        // The bridge is taken from the interfaces registered on the shadow, so calls reach exactly
        // the object the page would reach.
        bridge = (AndroidBridge) shadowOf(webView).getJavascriptInterface("AndroidBridge");
        // The same "preference" file that refusals() writes the consent flag into.
        prefs = activity.getSharedPreferences("preference", 0);
        // The switch is a static field shared with the app, so each test starts with ads off
        // whatever an earlier test left behind.
        Constants.AD_ENABLED = false;
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones.
        backend.close();
    }

    private List<String> scripts() {
        // Shadow.extract returns the RecordingWebView installed by the @Config shadows entry.
        return ((RecordingWebView) Shadow.extract(webView)).scripts;
    }

    /** The "event data" pairs that reached the page for this callback id, in order. */
    private List<String> events(String callbackId) {
        List<String> events = new ArrayList<>();
        for (String script : scripts()) {
            Matcher m = INVOKE.matcher(script);
            // find() rather than matches() lets the invoke call sit inside longer script text.
            // Only the first invoke in each script is counted.
            if (m.find() && m.group(1).equals(callbackId)) {
                // Each backslash is dropped and the character after it is kept, so {\"msg\":\"x\"}
                // becomes {"msg":"x"}. The result has the form "event data", for example "failed
                // {"msg":"x"}".
                events.add(m.group(2) + " " + m.group(3).replaceAll("\\\\(.)", "$1"));
            }
        }
        return events;
    }

    private String awaitEvent(String callbackId) {
        // The condition re-parses every recorded script on each poll, so it sees replies posted
        // from background work.
        TestBackend.await(() -> !events(callbackId).isEmpty());
        // Only the earliest reply is returned; tests that need later replies read events()
        // directly.
        return events(callbackId).get(0);
    }

    private JSONObject awaitData(String callbackId, String event) throws Exception {
        String first = awaitEvent(callbackId);
        // The whole event is used as the assertion message, so a mismatch shows what actually
        // arrived.
        assertTrue(first, first.startsWith(event + " "));
        // Removes the event name and its space, so "failed {...}" with event "failed" leaves the
        // JSON from index 7 onward.
        return new JSONObject(first.substring(event.length() + 1));
    }

    /** What the ad call answers without consent, then with ads off; consent and ads are on after. */
    private List<String> refusals(Consumer<String> adCall) {
        // The first call is made before any consent is stored.
        adCall.accept("noConsent");
        prefs.edit().putBoolean("agree_privacy", true).apply();
        // Consent is now stored but AD_ENABLED is still off from setUp, so this call is refused
        // for the second reason.
        adCall.accept("adsOff");
        Constants.AD_ENABLED = true;
        // Work the bridge posted to the main looper runs before the replies are awaited. Both
        // replies are returned in call order.
        shadowOf(Looper.getMainLooper()).idle();
        return List.of(awaitEvent("noConsent"), awaitEvent("adsOff"));
    }

    @Test
    public void openMainActivityStartsTheDemoMenu() {
        bridge.openMainActivity();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateNativeReportsCheckNoUpdateOrFailed() throws Exception {
        // 1.1.0 is newer than the app's 1.0.8 (see getAppVersionNativeSendsTheVersion), and
        // forceUpdate 0 is reported as updateType 2.
        backend.on("/api/update/config", 200, "{\"status\":200,\"data\":{\"androidVersion\":\"1.1.0\","
                + "\"androidUrl\":\"http://127.0.0.1/a.apk\",\"forceUpdate\":0}}");
        bridge.checkUpdateNative("c1");
        JSONObject info = awaitData("c1", "check");
        assertEquals("1.1.0", info.getString("versionName"));
        assertEquals(2, info.getInt("updateType"));

        // An empty data object counts as no update, and the page receives an empty JSON object.
        backend.on("/api/update/config", 200, "{\"status\":200,\"data\":{}}");
        bridge.checkUpdateNative("c2");
        assertEquals("noUpdate {}", awaitEvent("c2"));

        // A non-200 status inside the body fails the check and passes along the server's msg.
        backend.on("/api/update/config", 200, "{\"status\":403,\"msg\":\"禁止访问\"}");
        bridge.checkUpdateNative("c3");
        assertEquals("禁止访问", awaitData("c3", "failed").getString("msg"));

        // An empty callback id must produce no script. awaitWorkers lets background work finish
        // first, so the unchanged count means nothing was sent.
        int before = scripts().size();
        bridge.checkUpdateNative("");
        TestBackend.awaitWorkers();
        assertEquals(before, scripts().size());
    }

    @Test
    public void getAppVersionNativeSendsTheVersion() throws Exception {
        // These are the values of the test build: versionName 1.0.8 and versionCode 9.
        bridge.getAppVersionNative("v");
        JSONObject version = awaitData("v", "success");
        assertEquals("1.0.8", version.getString("versionName"));
        assertEquals(9, version.getInt("versionCode"));
        assertEquals("android", version.getString("platform"));
    }

    private static String dialogText(Dialog dialog) {
        ArrayList<View> found = new ArrayList<>();
        // The progress label is found by its leading text. "" is returned when the dialog has no
        // such view.
        dialog.getWindow().getDecorView().findViewsWithText(found, "已下载", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? "" : ((TextView) found.get(0)).getText().toString();
    }

    @Test
    public void downloadApkNativeShowsProgressThenInstallsOrFails() throws Exception {
        // An empty URL is refused with a failed reply before any dialog or download is started.
        bridge.downloadApkNative("", "d0");
        assertEquals("下载地址不能为空", awaitData("d0", "failed").getString("msg"));

        bridge.downloadApkNative("http://127.0.0.1/a.apk", "d1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The newest request in the shadow DownloadManager is the one just enqueued. Editing its
        // status and sizes is what the bridge's progress polling then reads.
        long id = TestBackend.newestDownloadId(activity);
        TestBackend.download(activity, id).setStatus(android.app.DownloadManager.STATUS_RUNNING);
        TestBackend.download(activity, id).setTotalSize(1000);
        TestBackend.download(activity, id).setBytesSoFar(300);
        JSONObject progress = awaitData("d1", "downloading");
        assertEquals(300, progress.getLong("currentBytes"));
        assertEquals(1000, progress.getLong("totalBytes"));
        // 300 of 1000 bytes gives a label starting with 30%.
        assertTrue(dialogText(dialog), dialogText(dialog).startsWith("已下载 30%"));

        TestBackend.download(activity, id).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the download id, which the bridge matches to this
        // download.
        activity.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Progress replies may repeat, so the test waits for at least three replies and then reads
        // the last two: success with the file path, then install.
        TestBackend.await(() -> events("d1").size() >= 3);
        List<String> events = events("d1");
        String path = new JSONObject(events.get(events.size() - 2).substring("success ".length()))
                .getString("filePath");
        assertTrue(path, path.startsWith("content://") && path.endsWith("/" + id));
        assertEquals("install {}", events.get(events.size() - 1));
        // The dialog is dismissed once the download succeeds.
        assertFalse(dialog.isShowing());

        bridge.downloadApkNative("http://127.0.0.1/b.apk", "d2");
        id = TestBackend.newestDownloadId(activity);
        // A failed status followed by the completion broadcast yields a failed reply whose msg
        // starts with the download-failed text, and the dialog is closed.
        TestBackend.download(activity, id).setStatus(android.app.DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(awaitData("d2", "failed").getString("msg").startsWith("下载失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchTabNativeSwitchesTheTab() {
        // The H5 base URL is a system property; the tab name is appended as a hash route.
        String h5 = System.getProperty("app.h5.url");
        bridge.switchTabNative("task");
        assertEquals(h5 + "#/task", shadowOf(webView).getLastLoadedUrl());
        // An empty tab name loads nothing, so the last loaded URL stays on the task route.
        bridge.switchTabNative("");
        assertEquals(h5 + "#/task", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void rewardVideoIsGatedThenPlaysToItsReward() throws Exception {
        // refusals() leaves consent and ads on, so every later call in this test passes those two
        // checks.
        assertEquals(List.of("failed {\"msg\":\"请先同意隐私协议\"}", "failed {\"msg\":\"广告功能未开启\"}"),
                refusals(id -> bridge.showRewardVideoNative(id)));
        // An empty reward type is refused before any slot lookup.
        bridge.showRewardAdNative("", "noType");
        assertEquals("failed {\"msg\":\"激励广告类型不能为空\"}", awaitEvent("noType"));
        // The slot id is blanked only for this call and restored before the reply is awaited.
        DemoManger.getInstance().currentDemoIds.reward = "";
        bridge.showRewardVideoNative("noSlot");
        DemoManger.getInstance().currentDemoIds.reward = "YOUR_REWARD_ADSPOT_ID";
        assertEquals("failed {\"msg\":\"激励视频广告位 ID 未配置\"}", awaitEvent("noSlot"));

        bridge.showRewardVideoNative("r");
        // Six replies arrive while the ad is open: loaded, cached, show, complete, reward and
        // rewardServer. Dismissing the ad's dialog and idling the looper then adds close as the
        // seventh.
        TestBackend.await(() -> events("r").size() == 6);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = events("r");
        List<String> names = new ArrayList<>();
        for (String event : events) {
            names.add(event.split(" ")[0]);
        }
        assertEquals(List.of("loaded", "cached", "show", "complete", "reward", "rewardServer", "close"), names);
        // Index 5 is the rewardServer reply, which carries the reward verification fields.
        JSONObject server = new JSONObject(events.get(5).substring("rewardServer ".length()));
        assertTrue(server.getBoolean("rewardVerify"));
        assertEquals("激励奖励", server.getString("rewardName"));
        assertEquals(1, server.getInt("rewardAmount"));
    }

    @Test
    public void interstitialIsGatedThenShowsAndCloses() {
        assertEquals(List.of("failed {\"msg\":\"请先同意隐私协议\"}", "failed {\"msg\":\"广告功能未开启\"}"),
                refusals(id -> bridge.showInterstitialNative(id)));
        // A null slot id is refused as well; the reward test used an empty string.
        DemoManger.getInstance().currentDemoIds.interstitial = null;
        bridge.showInterstitialNative("noSlot");
        DemoManger.getInstance().currentDemoIds.interstitial = "YOUR_INTERSTITIAL_ADSPOT_ID";
        assertEquals("failed {\"msg\":\"插屏广告位 ID 未配置\"}", awaitEvent("noSlot"));

        bridge.showInterstitialNative("i");
        // ready and show arrive before the dialog is dismissed; close only follows the dismissal.
        TestBackend.await(() -> events("i").size() == 2);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ready {}", "show {}", "close {}"), events("i"));
    }

    @Test
    public void bannerCarouselIsGatedThenShownAndHidden() {
        assertEquals(List.of("failed {\"msg\":\"请先同意隐私协议\"}", "failed {\"msg\":\"广告功能未开启\"}"),
                refusals(id -> bridge.showBannerCarouselNative("banner-9", id)));
        // The refused calls must not have added anything to the banner container.
        FrameLayout container = activity.findViewById(R.id.banner_container);
        assertEquals(0, container.getChildCount());

        bridge.showBannerCarouselNative("banner-9", "b");
        assertEquals("show {}", awaitEvent("b"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdvanceBannerCarousel);
        // Half a second of idling lets the carousel render its first ad, whose text is a label
        // line followed by the slot id passed in.
        idleFor(500);
        assertEquals("广告\nbanner-9", adText(container));

        // Hiding removes the carousel view and sets the container to GONE.
        bridge.hideBannerCarouselNative();
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void reportNativeAdSlotNativeMovesTheOverlay() {
        FrameLayout overlay = activity.findViewById(R.id.native_express_overlay);
        // The reported sizes are in dp and are converted to pixels with Math.round(value *
        // density); at density 2.0, y 34 becomes a top margin of 68.
        bridge.reportNativeAdSlotNative("{\"x\":12,\"y\":34,\"width\":320,\"height\":90}");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(34 * density), params.topMargin);
        assertEquals(Math.round(320 * density), params.width);

        // Both malformed JSON and JSON without width and height leave the overlay's earlier layout
        // unchanged, so the left margin and height still come from the first report.
        bridge.reportNativeAdSlotNative("{\"x\":1");
        bridge.reportNativeAdSlotNative("{\"x\":1,\"y\":2}");
        params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(Math.round(12 * density), params.leftMargin);
        assertEquals(Math.round(90 * density), params.height);
    }

    private String base() {
        // The backend's port is read from the backend.port system property.
        return "http://127.0.0.1:" + Integer.getInteger("backend.port");
    }

    @Test
    public void loginKeyIsFetchedCachedClearedAndItsErrorsReported() throws Exception {
        // The first fetch goes to the backend, and the key fields are passed through to the page.
        backend.on("/app/login/key", 200,
                "{\"code\":200,\"data\":{\"keyId\":\"k1\",\"key\":\"s3cret\",\"expireSeconds\":300}}");
        bridge.getLoginKeyNative(base(), "k1");
        JSONObject key = awaitData("k1", "success");
        assertEquals("k1", key.getString("keyId"));
        assertEquals("s3cret", key.getString("key"));
        assertEquals(List.of("GET /app/login/key"), backend.requests);

        // The second fetch is answered from a cache with no new request. The reported
        // expireSeconds is at most 240, below the server's 300.
        bridge.getLoginKeyNative(base(), "k2");
        key = awaitData("k2", "success");
        assertEquals("s3cret", key.getString("key"));
        assertTrue(key.getLong("expireSeconds") <= 240);
        assertEquals(1, backend.requests.size());

        // Clearing the cache makes the next fetch hit the backend again, which raises the request
        // count to 2. The code 401 in the body becomes a failed reply carrying the server's msg.
        bridge.clearLoginKeyCacheNative("clear");
        assertEquals("success {}", awaitEvent("clear"));
        backend.on("/app/login/key", 200, "{\"code\":401,\"msg\":\"未登录\"}");
        bridge.getLoginKeyNative(base(), "k3");
        assertEquals("未登录", awaitData("k3", "failed").getString("msg"));
        assertEquals(2, backend.requests.size());

        // An empty base URL is refused without a request.
        bridge.getLoginKeyNative("", "k4");
        assertEquals("接口地址不能为空", awaitData("k4", "failed").getString("msg"));
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) treats the digest as positive, and %032x pads it to the 32 hex
        // digits of an MD5 hash.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void loginSignHashesTimestampKeyPasswordAndSalt() throws Exception {
        // Empty keyId and key are refused before the password is checked. An empty password with a
        // key present gets its own message.
        bridge.getLoginSignNative("", "", "pw", 1700000000L, "none");
        assertEquals("登录密钥不可用，请先获取", awaitData("none", "failed").getString("msg"));
        bridge.getLoginSignNative("k9", "key9", "", 1700000000L, "empty");
        assertEquals("密码不能为空", awaitData("empty", "failed").getString("msg"));

        bridge.getLoginSignNative("k9", "key9", "pw", 1700000000L, "given");
        JSONObject sign = awaitData("given", "success");
        assertEquals("k9", sign.getString("keyId"));
        assertEquals(1700000000L, sign.getLong("timestamp"));
        // The sign is md5(md5(timestamp + key + password) + salt); here the inner input is
        // "1700000000" + "key9" + "pw".
        assertEquals(md5(md5("1700000000key9pw") + "YOUR_LOGIN_SALT"), sign.getString("sign"));

        backend.on("/app/login/key", 200,
                "{\"code\":200,\"data\":{\"keyId\":\"k1\",\"key\":\"s3cret\",\"expireSeconds\":300}}");
        bridge.getLoginKeyNative(base(), "fetch");
        awaitEvent("fetch");
        // Null keyId and key fall back to the key cached by the fetch above, so the inner input
        // becomes "1700000000" + "s3cret" + "pw".
        bridge.getLoginSignNative(null, null, "pw", 1700000000L, "cached");
        sign = awaitData("cached", "success");
        assertEquals("k1", sign.getString("keyId"));
        assertEquals(md5(md5("1700000000s3cretpw") + "YOUR_LOGIN_SALT"), sign.getString("sign"));
    }

    @Test
    public void deviceIdIsAndroidIdOrOneStableUuid() throws Exception {
        // A normal ANDROID_ID is returned as the device id unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        bridge.getDeviceIdNative("a");
        assertEquals("a1b2c3d4", awaitData("a", "success").getString("deviceId"));

        // For this particular ANDROID_ID value, a 36-character UUID string is returned instead.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        bridge.getDeviceIdNative("u1");
        String uuid = awaitData("u1", "success").getString("deviceId");
        assertEquals(36, uuid.length());
        assertNotEquals("9774d56d682e549c", uuid);
        // A second call returns the same UUID, so the generated id is kept rather than created
        // anew.
        bridge.getDeviceIdNative("u2");
        assertEquals(uuid, awaitData("u2", "success").getString("deviceId"));
    }

    @Test
    public void isAdEnabledFollowsTheSwitchAndPointsReachThePage() {
        // isAdEnabled reads Constants.AD_ENABLED directly, so flipping the field changes the
        // answer at once.
        assertFalse(bridge.isAdEnabled());
        Constants.AD_ENABLED = true;
        assertTrue(bridge.isAdEnabled());

        // The points value is pushed to the page as a call to a window function, with the number
        // written as a literal.
        bridge.onPointsChanged(128);
        String script = scripts().get(scripts().size() - 1);
        assertTrue(script, script.contains("window.__onYSTKPointsChanged__(128);"));
    }
}
