/*
 * Runs the API load-test screen against TestBackend, which answers /stella with a JSON body
 * carrying code 200 and an empty ads list. start() fills the thread and request fields, presses
 * start and returns the result text read at once, before any worker has answered.
 */
package com.tool.linux.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTestActivityTest {

    private TestBackend backend;
    private ApiTestActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend().on("/stella", 200, "{\"code\":200,\"ads\":[]}");
        activity = Robolectric.setupActivity(ApiTestActivity.class);
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private String start(String threads, String requests) {
        ((EditText) activity.findViewById(R.id.et_thread_count)).setText(threads);
        ((EditText) activity.findViewById(R.id.et_request_count)).setText(requests);
        activity.findViewById(R.id.btn_start_test).performClick();
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void runPostsTheRequestsAndEndsWithTheReport() throws Exception {
        start("3", "7");
        // The test treats the start button coming back enabled as the end of the run.
        TestBackend.await(() -> activity.findViewById(R.id.btn_start_test).isEnabled());
        assertEquals(7, backend.count("POST /stella"));
        // Only the first recorded body is checked; bodies are kept in arrival order, so with three
        // threads it may be any of the seven.
        JSONObject body = new JSONObject(backend.bodies.get(0));
        assertTrue(body.getString("reqid").startsWith("test_req_"));
        assertTrue(body.has("device_encinfo"));

        String log = ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
        // Seven answers with code 200 give 7 successes, 0 failures and a 100.00% rate.
        assertTrue(log, log.contains("[响应统计] 成功=7, 失败=0, 成功率=100.00%"));
        assertTrue(log, log.contains("P95="));
        assertTrue(log, log.contains("[性能指标] QPS="));
        assertTrue(log, log.contains("优化建议总结"));
        assertTrue(log, log.contains("[测试完成]"));

        activity.findViewById(R.id.btn_copy_log).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly getFullLog() on the clipboard.
        assertEquals(activity.getFullLog(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("日志已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badCountsLogTheInputErrorAndSendNothing() {
        assertTrue(start("abc", "10").contains("[错误] 请输入有效的数字"));
        assertTrue(start("2", "0").contains("[错误] 线程数和请求数必须大于0"));
        // The input errors are written synchronously, so the returned text already holds them;
        // awaitWorkers then makes sure no thread started late and sent a request.
        TestBackend.awaitWorkers();
        assertTrue(backend.requests.isEmpty());
    }
}
