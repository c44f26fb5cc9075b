/*
 * Tests AdConfigManager's ad switch. applyCachedConfig copies the stored "ad_enabled" flag from
 * the "preference" file into Constants.AD_ENABLED, and a missing flag means off.
 * fetchAdConfigIfNeeded requests the backend config in the background, then stores the flag and
 * today's date. A stored date for today suppresses another request, and a failed fetch leaves the
 * date unset so the next call tries again.
 */
package com.tool.linux.cmd.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tool.linux.cmd.Constants;
import com.tool.linux.cmd.TestBackend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same preference file and keys that AdConfigManager reads and writes.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("preference", 0);
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    @Test
    public void cachedSwitchIsAppliedAndAFreshInstallStartsWithAdsOff() {
        // Starting from true shows that a missing stored flag actively turns ads off.
        Constants.AD_ENABLED = true;
        AdConfigManager.applyCachedConfig(context);
        assertFalse(Constants.AD_ENABLED);

        prefs.edit().putBoolean("ad_enabled", true).apply();
        AdConfigManager.applyCachedConfig(context);
        assertTrue(Constants.AD_ENABLED);
    }

    @Test
    public void fetchesOnceADayStoresAndAppliesTheSwitch() {
        Constants.AD_ENABLED = false;
        backend.on("/api/ad/config", 200, "{\"status\":200,\"data\":{\"adEnabled\":true}}");

        // The fetch runs in the background, so both the applied switch and the stored date are
        // awaited.
        AdConfigManager.fetchAdConfigIfNeeded(context);
        TestBackend.await(() -> Constants.AD_ENABLED);
        TestBackend.await(() -> prefs.contains("ad_config_fetch_date"));
        assertTrue(prefs.getBoolean("ad_enabled", false));
        // The stored date is today in yyyy-MM-dd form, formatted with Locale.CHINA.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                prefs.getString("ad_config_fetch_date", ""));
        // The query ends with a t parameter whose value changes on each request, so only the
        // prefix is compared.
        assertTrue(backend.requests.get(0).startsWith(
                "GET /api/ad/config?platform=android&versionName=1.0.8&versionCode=9&t="));

        // A second call on the same day sends nothing: after the workers finish there is still one
        // request.
        AdConfigManager.fetchAdConfigIfNeeded(context);
        TestBackend.awaitWorkers();
        assertEquals(1, backend.requests.size());
    }

    @Test
    public void aFailedFetchLeavesTheDateUnsetSoTheNextCallRetries() {
        // Three failures: an error status in the body, HTTP 503 with an empty body, and status 200
        // without data.
        String[][] failures = {
                {"200", "{\"status\":500,\"msg\":\"维护中\"}"},
                {"503", ""},
                {"200", "{\"status\":200}"},
        };
        for (int i = 0; i < failures.length; i++) {
            backend.on("/api/ad/config", Integer.parseInt(failures[i][0]), failures[i][1]);
            AdConfigManager.fetchAdConfigIfNeeded(context);
            // Copied into a final local so the lambda can use it. Exactly one new request per loop
            // pass shows that each call retried.
            int expected = i + 1;
            TestBackend.await(() -> backend.requests.size() == expected);
            // Waiting for the workers ensures that a late write of the date would be caught by the
            // next assert.
            TestBackend.awaitWorkers();
            assertFalse(prefs.contains("ad_config_fetch_date"));
        }
    }
}
