/*
 * Drives UpdateDialogActivity through intents that carry a version, release notes, a download URL
 * and an update type. With type 2 the user can leave through the later button or the back key, and
 * both finish the dialog and open WebMainActivity. Type 1 hides the later button and ignores back.
 * Update now rejects an empty URL, then shows download progress on the button and, once the
 * completion broadcast arrives, turns it into an install button and starts the package installer.
 */
package com.tool.linux.cmd.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tool.linux.cmd.R;
import com.tool.linux.cmd.TestBackend;
import com.tool.linux.cmd.WebMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {

    /**
     * The extras are set before setup(), so the activity reads them while it is being created.
     */
    private static UpdateDialogActivity open(String version, String content, String url, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class)
                .putExtra(UpdateDialogActivity.EXTRA_VERSION_NAME, version)
                .putExtra(UpdateDialogActivity.EXTRA_UPDATE_CONTENT, content)
                .putExtra(UpdateDialogActivity.EXTRA_DOWNLOAD_URL, url)
                .putExtra(UpdateDialogActivity.EXTRA_UPDATE_TYPE, type);
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    private static String text(UpdateDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpenedMain(UpdateDialogActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(WebMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheVersionAndNotesAndLaterOrBackOpenTheMainScreen() {
        UpdateDialogActivity activity = open("1.0.9", "修复若干问题", "http://127.0.0.1/a.apk", 2);
        // The version is shown with a label prefix in front of it.
        assertEquals("版本号：1.0.9", text(activity, R.id.tv_update_version));
        assertEquals("修复若干问题", text(activity, R.id.tv_update_content));
        activity.findViewById(R.id.btn_update_later).performClick();
        assertOpenedMain(activity);

        // An empty version hides the version line, and empty notes are replaced by a default
        // sentence.
        activity = open("", "", "http://127.0.0.1/a.apk", 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_update_version).getVisibility());
        assertEquals("发现新版本，建议立即更新。", text(activity, R.id.tv_update_content));
        // onKeyDown is called directly, without going through key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpenedMain(activity);
    }

    @Test
    public void aForcedUpdateHidesLaterAndIgnoresBack() {
        UpdateDialogActivity activity = open("1.0.9", "必须更新", "http://127.0.0.1/a.apk", 1);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_update_later).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // For a forced update, back neither finishes the activity nor starts anything.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateNowWithoutUrlSaysTheAddressIsInvalid() {
        // An empty URL only shows a toast; the progress bar stays hidden and no download starts.
        UpdateDialogActivity activity = open("1.0.9", "", "", 2);
        activity.findViewById(R.id.btn_update_now).performClick();
        assertEquals("下载地址无效", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_download).getVisibility());
    }

    @Test
    public void updateNowDownloadsWithProgressThenInstalls() {
        // Installs are allowed, so the completed download leads to the installer intent rather
        // than a settings screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        UpdateDialogActivity activity = open("1.0.9", "", "http://127.0.0.1/a.apk", 2);
        Button now = activity.findViewById(R.id.btn_update_now);
        now.performClick();
        // The button is disabled while the download runs, so it cannot be tapped twice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_download).getVisibility());
        assertFalse(now.isEnabled());

        // a download outlives garbage collections: its callback must too
        for (int i = 0; i < 5; i++) {
            System.gc();
        }
        long id = TestBackend.newestDownloadId(activity);
        ShadowDownloadManager.ShadowRequest request = TestBackend.download(activity, id);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(400);
        request.setBytesSoFar(100);
        // 100 of 400 bytes shows as 25% on the button.
        TestBackend.await(() -> now.getText().toString().equals("下载中 25%"));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // After the success broadcast the button is enabled again with the install label, and the
        // installer intent carries the APK MIME type.
        TestBackend.await(() -> now.getText().toString().equals("立即安装"));
        assertTrue(now.isEnabled());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
