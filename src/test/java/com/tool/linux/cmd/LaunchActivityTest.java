/*
 * Checks the launcher's first-start consent flow and its startup calls, with TestBackend answering
 * the ad config with ads enabled and the update config with empty data. Consent is stored in the
 * "preference" SharedPreferences under agree_privacy, which the tests either read or preset to
 * skip the dialog. Backend calls finish on other threads, so results are waited for with
 * TestBackend.await.
 */
package com.tool.linux.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.tool.linux.cmd.update.UpdateDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private TestBackend backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend()
                .on("/api/ad/config", 200, "{\"status\":200,\"data\":{\"adEnabled\":true}}")
                .on("/api/update/config", 200, "{\"status\":200,\"data\":{}}");
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one the app writes.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference", 0);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void firstStartAsksConsentThenChecksForUpdateAndOpensTheMainScreen() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A non-cancelable dialog is not dismissed by back or by a tap outside.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_dup_t)).getText().toString());

        dialog.findViewById(R.id.tv_dup_yes).performClick();
        assertTrue(prefs.getBoolean("agree_privacy", false));
        // Finishing is awaited rather than asserted, because the switch to the main screen follows
        // work done on other threads.
        TestBackend.await(activity::isFinishing);
        assertEquals(WebMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // AD_ENABLED takes the ad config's adEnabled value, so waiting on it confirms that fetch
        // was applied.
        TestBackend.await(() -> Constants.AD_ENABLED);
        assertEquals(1, backend.count("GET /api/update/config"));
    }

    @Test
    public void disagreeClosesTheApp() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dup_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("agree_privacy", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Declining sends no request at all, neither the ad config nor the update check.
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void laterStartsSkipTheDialogAndAnUpdateOpensTheUpdateDialog() {
        prefs.edit().putBoolean("agree_privacy", true).apply();
        // Replacing the route before launch makes the update check return a version with
        // forceUpdate 1.
        backend.on("/api/update/config", 200, "{\"status\":200,\"data\":{\"androidVersion\":\"1.0.9\","
                + "\"androidUrl\":\"http://127.0.0.1/app.apk\",\"forceUpdate\":1,"
                + "\"versionInfo\":\"修复问题\",\"versionName\":\"1.0.9 正式版\"}}");
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        // With consent already stored, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        TestBackend.await(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Each extra matches a field of the update response, and forceUpdate 1 arrives as update
        // type 1.
        assertEquals("1.0.9 正式版", intent.getStringExtra(UpdateDialogActivity.EXTRA_VERSION_NAME));
        assertEquals("修复问题", intent.getStringExtra(UpdateDialogActivity.EXTRA_UPDATE_CONTENT));
        assertEquals("http://127.0.0.1/app.apk", intent.getStringExtra(UpdateDialogActivity.EXTRA_DOWNLOAD_URL));
        // The package name extra is the app's own package, which the response does not carry.
        assertEquals("com.tool.linux.cmd", intent.getStringExtra(UpdateDialogActivity.EXTRA_PACKAGE_NAME));
        assertEquals(1, intent.getIntExtra(UpdateDialogActivity.EXTRA_UPDATE_TYPE, 0));
    }
}
