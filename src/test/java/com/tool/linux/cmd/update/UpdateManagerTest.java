/*
 * Tests the UpdateManager singleton directly, with Recorder logging each UpdateCallback call as a
 * "name:argument" string in call order. checkUpdate answers from the backend's /api/update/config
 * body and decides whether there is an update using compareVersion against the app's 1.0.8.
 * downloadApk enqueues through the shadow DownloadManager, reports progress as the request's sizes
 * change, and ends on a completion broadcast that must match the download id. installApk opens
 * either the unknown-sources settings or the installer, depending on whether installs may be
 * requested.
 */
package com.tool.linux.cmd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tool.linux.cmd.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A singleton, so the same manager serves every test.
     */
    private final UpdateManager manager = UpdateManager.getInstance();
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /** Records every callback as "name:argument". */
    static class Recorder implements UpdateManager.UpdateCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCheckSuccess(String json) {
            calls.add("success:" + json);
        }

        @Override
        public void onNoUpdate() {
            calls.add("noUpdate:");
        }

        @Override
        public void onCheckFailed(String msg) {
            calls.add("failed:" + msg);
        }

        @Override
        public void onDownloadProgress(long downloaded, long total) {
            calls.add("progress:" + downloaded + "/" + total);
        }

        @Override
        public void onDownloadSuccess(String path) {
            calls.add("downloaded:" + path);
        }

        @Override
        public void onDownloadFailed(String msg) {
            calls.add("downloadFailed:" + msg);
        }
    }

    /**
     * Each check uses a fresh Recorder and returns only the first callback it receives.
     */
    private String check(String body) {
        backend.on("/api/update/config", 200, body);
        Recorder recorder = new Recorder();
        manager.checkUpdate(context, recorder);
        TestBackend.await(() -> !recorder.calls.isEmpty());
        return recorder.calls.get(0);
    }

    /**
     * The body's own versionName is left empty; the reported versionName comes from
     * androidVersion, as the first test shows.
     */
    private static String data(String version, String url, int force) {
        return "{\"status\":200,\"data\":{\"androidVersion\":\"" + version + "\",\"androidUrl\":\"" + url
                + "\",\"forceUpdate\":" + force + ",\"versionInfo\":\"新功能\",\"versionName\":\"\"}}";
    }

    @Test
    public void aNewerServerVersionIsAnUpdate() throws Exception {
        // 1.0.10 beats 1.0.8 because segments are compared as numbers. forceUpdate 1 gives
        // updateType 1.
        String result = check(data("1.0.10", "http://127.0.0.1/a.apk", 1));
        assertTrue(result, result.startsWith("success:"));
        JSONObject info = new JSONObject(result.substring("success:".length()));
        assertEquals("com.tool.linux.cmd", info.getString("packageName"));
        assertEquals("1.0.10", info.getString("versionName"));
        assertEquals("新功能", info.getString("updateContent"));
        assertEquals(1, info.getInt("updateType"));
        assertEquals("http://127.0.0.1/a.apk", info.getString("downloadUrl"));
        assertTrue(backend.requests.get(0).startsWith("GET /api/update/config?t="));

        // "2" is newer than 1.0.8, and forceUpdate 0 gives updateType 2.
        result = check(data("2", "http://127.0.0.1/a.apk", 0));
        assertEquals(2, new JSONObject(result.substring("success:".length())).getInt("updateType"));
    }

    @Test
    public void noUpdateForAnEqualOrOlderVersionOrWithoutVersionOrUrl() {
        assertEquals("noUpdate:", check(data("1.0.8", "http://127.0.0.1/a.apk", 0)));
        assertEquals("noUpdate:", check(data("1.0.7.9", "http://127.0.0.1/a.apk", 0)));
        assertEquals("noUpdate:", check(data("", "http://127.0.0.1/a.apk", 0)));
        assertEquals("noUpdate:", check(data("1.0.9", "", 0)));
        assertEquals("noUpdate:", check("{\"status\":200}"));
    }

    @Test
    public void aServerErrorFailsTheCheckWithItsMessage() {
        // An error status in the body fails with the server's msg, while an HTTP 500 fails with a
        // generic message that includes the code.
        assertEquals("failed:版本配置不存在", check("{\"status\":404,\"msg\":\"版本配置不存在\"}"));
        backend.on("/api/update/config", 500, "oops");
        Recorder recorder = new Recorder();
        manager.checkUpdate(context, recorder);
        TestBackend.await(() -> !recorder.calls.isEmpty());
        assertEquals("failed:网络请求失败，code=500", recorder.calls.get(0));
    }

    @Test
    public void compareVersionComparesNumberByNumber() {
        // Segments compare as numbers, so 10 > 9. Missing segments count as zero (1.0 equals
        // 1.0.0), a leading v is ignored, and null sorts below any version.
        assertTrue(manager.compareVersion("1.0.10", "1.0.9") > 0);
        assertTrue(manager.compareVersion("1.0.8", "1.0.8.1") < 0);
        assertEquals(0, manager.compareVersion("1.0", "1.0.0"));
        assertEquals(0, manager.compareVersion("v1.2", "1.2"));
        assertTrue(manager.compareVersion(null, "0.1") < 0);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void complete(long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestBackend.await(() -> true);
    }

    @Test
    public void downloadEnqueuesTheApkReportsProgressAndCompletion() {
        Recorder recorder = new Recorder();
        // An empty URL fails through the callback instead of enqueuing anything.
        manager.downloadApk(context, "", recorder);
        TestBackend.await(() -> !recorder.calls.isEmpty());
        assertEquals("downloadFailed:下载地址为空", recorder.calls.get(0));
        recorder.calls.clear();

        int before = downloads().getRequestCount();
        manager.downloadApk(context, "http://127.0.0.1/app.apk", recorder);
        // Exactly one request is enqueued, for the given URL.
        assertEquals(before + 1, downloads().getRequestCount());
        long id = TestBackend.newestDownloadId(context);
        ShadowDownloadManager.ShadowRequest request = TestBackend.download(context, id);
        assertEquals(Uri.parse("http://127.0.0.1/app.apk"), request.getUri());
        // The file goes to a Download subfolder and is named app_update_ followed by digits.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath()
                .matches(".*/Download/mimoDownload/app_update_\\d+\\.apk"));

        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        // 50 of 200 bytes is reported as raw byte counts, not a percentage.
        TestBackend.await(() -> !recorder.calls.isEmpty());
        assertEquals("progress:50/200", recorder.calls.get(0));
        // the download provider, another app, sends the completion broadcast
        assertTrue(shadowOf(context).getRegisteredReceivers().stream().anyMatch(receiver -> receiver.intentFilter
                .hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && receiver.flags == Context.RECEIVER_EXPORTED));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A completion for another id is ignored: no downloaded callback follows.
        complete(id + 100);
        assertTrue(recorder.calls.stream().noneMatch(c -> c.startsWith("downloaded:")));
        complete(id);
        String last = recorder.calls.get(recorder.calls.size() - 1);
        // Success is reported as a content URI that ends in the download id.
        assertTrue(last, last.startsWith("downloaded:content://") && last.endsWith("/" + id));
    }

    @Test
    public void aFailedDownloadIsReported() {
        Recorder recorder = new Recorder();
        manager.downloadApk(context, "http://127.0.0.1/app.apk", recorder);
        long id = TestBackend.newestDownloadId(context);
        // A failed status plus the completion broadcast reports a failure whose message starts
        // with the download-failed text.
        TestBackend.download(context, id).setStatus(DownloadManager.STATUS_FAILED);
        complete(id);
        assertTrue(recorder.calls.toString(), recorder.calls.get(recorder.calls.size() - 1)
                .startsWith("downloadFailed:下载失败"));
    }

    @Test
    public void aPgyerPageIsResolvedToItsInstallLink() {
        // The share page embeds a 32-hex-digit key in a script variable named aKey. The manager
        // fetches the page, extracts the key and enqueues the fixed install URL with that key and
        // a time parameter.
        String key = "0123456789abcdef0123456789abcdef";
        backend.on("/pgyer.com/demo", 200, "<script>var aKey = '" + key + "';</script>");
        backend.on("/pgyer.com/gone", 200, "<html>no key</html>");
        String page = "http://127.0.0.1:" + Integer.getInteger("backend.port") + "/pgyer.com/";
        int before = downloads().getRequestCount();

        Recorder recorder = new Recorder();
        manager.downloadApk(context, page + "demo", recorder);
        TestBackend.await(() -> downloads().getRequestCount() == before + 1);
        String uri = TestBackend.download(context, TestBackend.newestDownloadId(context)).getUri().toString();
        assertTrue(uri, uri.startsWith("https://www.pgyer.com/app/install/" + key + "?time="));

        // A page without the key fails with the resolve-failed message and enqueues nothing.
        manager.downloadApk(context, page + "gone", recorder);
        TestBackend.await(() -> recorder.calls.contains("downloadFailed:蒲公英下载链接解析失败"));
        assertEquals(before + 1, downloads().getRequestCount());
    }

    @Test
    public void installOpensTheInstallerOnlyWhenInstallsAreAllowed() {
        Uri apk = Uri.parse("content://downloads/all_downloads/1");
        // With installs not allowed, the unknown-sources settings screen is opened for this
        // package.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(false);
        manager.installApk(context, apk);
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, intent.getAction());
        assertEquals("package:com.tool.linux.cmd", intent.getDataString());

        // With installs allowed, a single VIEW intent for the APK is started, and nothing else
        // follows it.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
        manager.installApk(context, apk);
        intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(apk, intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
