/*
 * Runs a concurrent load test against one HTTP POST endpoint and shows a timestamped log on
 * screen. A click parses the thread and request counts, clears the log, and starts a background
 * thread. That thread sends the requests through a fixed thread pool and waits on a latch until
 * all finish. It then computes latency, throughput and bandwidth figures and appends a report with
 * advice based on thresholds. Each log line passes through the synchronized addLog into a queue,
 * which updateLogDisplay renders on the main thread, and into a full-text buffer, which the copy
 * button puts on the clipboard. Pool threads never touch views; they post redraws through a
 * main-looper Handler.
 */
package com.tool.linux.cmd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ApiTestActivity extends AppCompatActivity {

    private static final String TAG = "ApiTest";
    /**
     * Read once at class load from the system property app.api.test.url, falling back to the
     * built-in default; setting the property afterwards changes nothing.
     */
    private static final String TEST_URL = System.getProperty("app.api.test.url", "http://203.0.113.10:8059/stella");
    /**
     * Sent as the appid field of every request body.
     */
    private static final String MEDIA_ID = "YOUR_MEDIA_ID";
    /**
     * Its UTF-8 bytes become the AES key in encryptDeviceInfo; AES accepts only 16, 24 or 32 byte
     * keys, so any other length makes cipher init throw and the catch branch there run.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    
    private EditText etThreadCount;
    private EditText etRequestCount;
    private Button btnStartTest;
    private Button btnCopyLog;
    private ProgressBar progressBar;
    private TextView tvResult;
    private ScrollView scrollView;
    
    /**
     * Bound to the main looper so runnables posted from pool threads run on the UI thread, the
     * only thread allowed to change the views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 用于收集结构化日志
    private ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<>();
    // 用于存储完整日志内容
    private StringBuilder fullLog = new StringBuilder();
    
    // 时间格式化
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every id looked up below, or findViewById returns null and the
        // listener setup fails.
        setContentView(R.layout.activity_api_test);
        
        // 初始化UI
        etThreadCount = findViewById(R.id.et_thread_count);
        etRequestCount = findViewById(R.id.et_request_count);
        btnStartTest = findViewById(R.id.btn_start_test);
        btnCopyLog = findViewById(R.id.btn_copy_log);
        progressBar = findViewById(R.id.progress_bar);
        tvResult = findViewById(R.id.tv_result);
        scrollView = findViewById(R.id.scroll_view);
        
        // 设置默认值
        etThreadCount.setText("10");
        etRequestCount.setText("100");
        
        // The click handler does only validation and setup on the UI thread; all network work is
        // started from a separate thread.
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConcurrencyTest();
            }
        });
        
        // 设置复制日志按钮点击事件
        btnCopyLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLogToClipboard();
            }
        });
        
        // These lines reach logQueue and fullLog but the TextView is not refreshed here, so they
        // show only after a later updateLogDisplay; a valid start clears them first.
        addLog("应用启动", "API测试工具已就绪");
        addLog("提示", "建议先用单线程测试确认基础响应时间");
    }
    
    /**
     * 复制日志到剪贴板
     */
    private void copyLogToClipboard() {
        // getFullLog takes the same monitor as addLog, so the snapshot never includes a
        // half-appended line from a pool thread.
        String logContent = getFullLog();
        // Empty means nothing has been logged since the last clear; a toast is shown instead of
        // touching the clipboard.
        if (logContent.isEmpty()) {
            Toast.makeText(this, "暂无日志内容", Toast.LENGTH_SHORT).show();
            return;
        }
        
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("API测试日志", logContent);
        clipboard.setPrimaryClip(clip);
        
        Toast.makeText(this, "日志已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 添加结构化日志（可被多个工作线程同时调用）
     */
    private synchronized void addLog(String tag, String message) {
        // The method holds the activity's monitor, which serializes use of the shared
        // SimpleDateFormat and the fullLog StringBuilder; neither class is safe for concurrent
        // use.
        String timestamp = timeFormat.format(new Date());
        // Example: tag "Error", message "x" at 14:03:07.250 gives "[14:03:07.250] [Error] x".
        String logLine = String.format("[%s] [%s] %s", timestamp, tag, message);
        // The queue feeds the on-screen text and grows until the next valid test start clears it.
        logQueue.offer(logLine);
        
        // 同时保存到完整日志
        fullLog.append(logLine).append("\n");
        
        // 同时输出到logcat
        Log.d(TAG, logLine);
    }
    
    /**
     * 更新日志显示（从队列取出并显示）
     */
    private void updateLogDisplay() {
        // Rebuilds the whole text from every queued line on each call, so the cost grows with log
        // length. It must run on the main thread because it sets view text. Iterating a
        // ConcurrentLinkedQueue is weakly consistent, so lines added by workers during the loop
        // may be missed; the next refresh shows them.
        StringBuilder display = new StringBuilder();
        for (String log : logQueue) {
            display.append(log).append("\n");
        }
        tvResult.setText(display.toString());
        
        // 滚动到底部
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 开始并发测试
     */
    private void startConcurrencyTest() {
        int threadCount;
        int requestCount;
        
        try {
            // Empty or non-numeric input throws NumberFormatException, handled by the catch below.
            threadCount = Integer.parseInt(etThreadCount.getText().toString());
            requestCount = Integer.parseInt(etRequestCount.getText().toString());
        } catch (NumberFormatException e) {
            addLog("错误", "请输入有效的数字");
            updateLogDisplay();
            return;
        }
        
        // Keeps zero and negatives out: newFixedThreadPool rejects a pool size below one, and
        // CountDownLatch rejects a negative count.
        if (threadCount <= 0 || requestCount <= 0) {
            addLog("错误", "线程数和请求数必须大于0");
            updateLogDisplay();
            return;
        }
        
        // 清空之前的日志
        logQueue.clear();
        // Both stores are reset together, so the screen and the clipboard copy cover only this
        // run.
        fullLog.setLength(0);  // 清空完整日志
        // Disabling the button keeps a second run from overlapping this one; it is re-enabled in
        // the final post of performConcurrencyTest.
        btnStartTest.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        
        addLog("测试开始", String.format("线程数=%d, 请求数=%d, URL=%s", 
            threadCount, requestCount, TEST_URL));
        updateLogDisplay();
        
        // 在新线程中执行测试
        final int finalThreadCount = threadCount;
        final int finalRequestCount = requestCount;
        // A separate thread is needed because performConcurrencyTest blocks in latch.await until
        // every request ends; doing that on the UI thread would freeze the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                performConcurrencyTest(finalThreadCount, finalRequestCount);
            }
        }).start();
    }

    /**
     * 执行并发测试
     */
    private void performConcurrencyTest(int threadCount, int requestCount) {
        // The pool size caps concurrency: with 10 threads and 100 requests, at most 10 run at once
        // and the other 90 wait in the pool's queue.
        ExecutorService executor = Executors.newFixedThreadPool(threadCount);
        // Each task counts down once after its try/catch, whether the request succeeded or threw,
        // so await returns once all requestCount tasks have run.
        CountDownLatch latch = new CountDownLatch(requestCount);
        
        final AtomicInteger successCount = new AtomicInteger(0);
        final AtomicInteger failCount = new AtomicInteger(0);
        final AtomicLong totalTime = new AtomicLong(0);
        final AtomicLong totalBytes = new AtomicLong(0);
        // Starts at Long.MAX_VALUE so the first recorded sample always lowers it; if no request
        // reaches the statistics code it stays there and is mapped to 0 later.
        final AtomicLong minTime = new AtomicLong(Long.MAX_VALUE);
        final AtomicLong maxTime = new AtomicLong(0);
        
        // 详细指标收集
        final AtomicLong totalConnectTime = new AtomicLong(0);
        final AtomicLong totalReadTime = new AtomicLong(0);
        // These are plain ArrayLists shared by pool threads; every access locks on responseTimes,
        // including the additions to the other three lists.
        final List<Long> responseTimes = new ArrayList<>();
        final List<Long> connectTimes = new ArrayList<>();
        final List<Long> readTimes = new ArrayList<>();
        final List<Integer> responseSizes = new ArrayList<>();
        
        // The wall-clock start used for QPS and bandwidth; the total includes time that tasks
        // spend waiting in the pool queue.
        final long startTime = System.currentTimeMillis();
        
        for (int i = 0; i < requestCount; i++) {
            // A 1-based index used in reqid, in the log lines and in the UI refresh rule.
            final int requestIndex = i + 1;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Timing starts when a pool thread picks up the task, so queue wait is not
                    // part of responseTime.
                    long requestStartTime = System.currentTimeMillis();
                    HttpURLConnection connection = null;
                    
                    try {
                        // 创建URL连接
                        URL url = new URL(TEST_URL);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");
                        // A connect or read that exceeds 10 seconds throws SocketTimeoutException,
                        // which the catch records as a failed request.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        // setDoOutput(true) is required before getOutputStream can write the POST
                        // body.
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        
                    // 添加请求头
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept", "application/json");
                        
                        // 构建请求JSON
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("version", "3.1.0");
                        jsonObject.put("sdk_version", "5.2.2");
                        // The current epoch time in milliseconds, sent as a string; reqid below
                        // differs per request, for example test_req_7.
                        jsonObject.put("time", System.currentTimeMillis() + "");
                        jsonObject.put("appid", MEDIA_ID);
                        jsonObject.put("adspotid", "YOUR_ADSPOT_ID");
                        jsonObject.put("appver", "1.0.0");
                        jsonObject.put("reqid", "test_req_" + requestIndex);
                        
                        // 设备信息
                        JSONObject deviceInfo = new JSONObject();
                        deviceInfo.put("os", 2);
                        deviceInfo.put("osv", "11");
                        deviceInfo.put("devicetype", 1);
                        deviceInfo.put("make", "Android");
                        deviceInfo.put("model", "TestDevice");
                        deviceInfo.put("brand", "TestBrand");
                        deviceInfo.put("carrier", "1");
                        deviceInfo.put("network", "4");
                        deviceInfo.put("imei", "");
                        deviceInfo.put("oaid", "");
                        deviceInfo.put("androidid", "test_android_id");
                        
                        // 加密设备信息
                        String encryptedDeviceInfo = encryptDeviceInfo(deviceInfo.toString());
                        // The device JSON is serialized, passed through encryptDeviceInfo, and
                        // stored as a single string field.
                        jsonObject.put("device_encinfo", encryptedDeviceInfo);
                        
                        String requestBody = jsonObject.toString();
                        
                        // 记录连接开始时间
                        long connectStartTime = System.currentTimeMillis();
                        // Opening the socket explicitly lets connectTime measure connection setup
                        // apart from sending and reading.
                        connection.connect();
                        long connectEndTime = System.currentTimeMillis();
                        long connectTime = connectEndTime - connectStartTime;
                        
                        // 发送请求
                        OutputStream os = connection.getOutputStream();
                        // The body is encoded as UTF-8, though the Content-Type header names no
                        // charset.
                        os.write(requestBody.getBytes("UTF-8"));
                        os.flush();
                        os.close();
                        
                        // 读取响应
                        int responseCode = connection.getResponseCode();
                        
                        // 记录读取开始时间
                        long readStartTime = System.currentTimeMillis();
                        
                        // getResponseCode above blocks until the status line arrives, and
                        // readStartTime is taken after it, so the server's processing time counts
                        // in responseTime but not in readTime.
                        BufferedReader reader;
                        // For codes of 400 and above getInputStream throws, so non-2xx responses
                        // are read from the error stream instead.
                        if (responseCode >= 200 && responseCode < 300) {
                            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        } else {
                            // 错误响应没有响应体时 getErrorStream() 为 null，按空响应处理
                            InputStream errorStream = connection.getErrorStream();
                            reader = new BufferedReader(new InputStreamReader(errorStream != null
                                    ? errorStream : new ByteArrayInputStream(new byte[0])));
                        }
                        
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops line terminators and the reader decodes with the platform
                        // default charset, so responseSize is a character count without line
                        // breaks.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        reader.close();
                        
                        long readEndTime = System.currentTimeMillis();
                        long readTime = readEndTime - readStartTime;
                        
                        // Example: a 2xx body of "{\"a\":1}" gives responseSize 7, the number of
                        // characters appended above.
                        int responseSize = response.length();
                        long responseTime = System.currentTimeMillis() - requestStartTime;
                        
                        // 记录详细日志和完整JSON
                        if (responseCode == 200 || responseCode == 204) {
                            // Only 200 and 204 count as success; another 2xx such as 201 is read
                            // from the input stream but falls to the failure branch.
                            successCount.incrementAndGet();
                            
                            // 204表示请求成功但无广告填充，这是正常的
                            if (responseCode == 204) {
                                addLog("请求成功(无广告)", String.format("#%d 总耗时=%dms, 连接=%dms, 读取=%dms (HTTP %d)", 
                                    requestIndex, responseTime, connectTime, readTime, responseCode));
                                // 对于204，显示完整响应（如果有）
                                if (response.length() > 0) {
                                    addLog("响应JSON", response.toString());
                                } else {
                                    addLog("响应JSON", "(空)");
                                }
                            } else {
                                addLog("请求成功", String.format("#%d 总耗时=%dms, 连接=%dms, 读取=%dms, 大小=%d字节", 
                                    requestIndex, responseTime, connectTime, readTime, responseSize));
                                // The full body is logged only when this get() reads exactly 1;
                                // other successes log a summary of at most 100 characters.
                                if (successCount.get() == 1) {
                                    // 第一次成功时，显示完整响应内容
                                    addLog("完整响应JSON", response.toString());
                                } else {
                                    // 后续只显示摘要，避免日志过多
                                    String summary = response.length() > 100 ? response.substring(0, 100) + "..." : response.toString();
                                    // Example: a 250-character body logs length 250 and its first
                                    // 100 characters followed by "...".
                                    addLog("响应JSON摘要", String.format("长度=%d字节, 前100字符=%s", response.length(), summary));
                                }
                            }
                        } else {
                            // Any answered request whose code is neither 200 nor 204 counts as a
                            // failure, and its body is logged cut to 100 characters.
                            failCount.incrementAndGet();
                            // 对于错误，显示截断后的错误响应
                            addLog("请求失败", String.format("#%d 响应码=%d, 耗时=%dms, 响应=%s", 
                                requestIndex, responseCode, responseTime, 
                                response.length() > 100 ? response.substring(0, 100) + "..." : response));
                        }
                        
                        // 线程安全地添加数据
                        synchronized (responseTimes) {
                            // All four lists grow together here, so connectTimes, readTimes and
                            // responseSizes hold one entry per answered request; the catch path
                            // adds only to responseTimes.
                            responseTimes.add(responseTime);
                            connectTimes.add(connectTime);
                            readTimes.add(readTime);
                            responseSizes.add(responseSize);
                        }
                        
                        // The atomic totals need no lock; the averages later divide them by the
                        // counters or list sizes.
                        totalTime.addAndGet(responseTime);
                        totalConnectTime.addAndGet(connectTime);
                        totalReadTime.addAndGet(readTime);
                        totalBytes.addAndGet(responseSize);
                        
                        // 更新最小最大时间（线程安全）
                        long currentMin;
                        // The loop retries only while the sample is still below the current
                        // minimum and a CAS fails because another thread changed it. Example: min
                        // 120, sample 95, CAS sets 95; with sample 130 the condition is false and
                        // nothing is written.
                        do {
                            currentMin = minTime.get();
                        } while (responseTime < currentMin && !minTime.compareAndSet(currentMin, responseTime));
                        
                        long currentMax;
                        // Mirror of the minimum loop: it writes only when the sample exceeds the
                        // current maximum.
                        do {
                            currentMax = maxTime.get();
                        } while (responseTime > currentMax && !maxTime.compareAndSet(currentMax, responseTime));
                        
                        // 断开连接
                        connection.disconnect();
                        
                    } catch (Exception e) {
                        // 记录异常
                        long responseTime = System.currentTimeMillis() - requestStartTime;
                        // getMessage may return null, which the concatenation renders as the text
                        // null.
                        String errorMsg = e.getClass().getSimpleName() + ": " + e.getMessage();
                        
                        // 添加到日志数据用于统计
                        synchronized (responseTimes) {
                            // A thrown request still adds its elapsed time to the average and the
                            // percentiles, but not to min, max, connect, read or size figures.
                            responseTimes.add(responseTime);
                        }
                        totalTime.addAndGet(responseTime);
                        failCount.incrementAndGet();
                        addLog("请求异常", String.format("#%d 耗时=%dms, 错误=%s", 
                            requestIndex, responseTime, errorMsg));
                        // 断开连接（同时关闭其输入流）
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // countDown comes after the stats and log writes, so once await returns, every
                    // task's results are visible to the reporting code.
                    latch.countDown();
                    
                    // 序号为10的倍数或最后一个请求完成时更新UI
                    if (requestIndex % 10 == 0 || requestIndex == requestCount) {
                        // Redraws are throttled to indexes 10, 20, ... and the highest index.
                        // Tasks can finish out of order, so the highest index may not finish last;
                        // the post at the end of the run covers that.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateLogDisplay();
                            }
                        });
                    }
                }
            });
        }
        
        try {
            // If this thread is interrupted, the wait ends early and the report is built from
            // whatever has finished.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // Every task has finished by now; shutdown lets the idle pool threads end.
        executor.shutdown();
        
        // 计算详细性能指标
        final long endTime = System.currentTimeMillis();
        // Example: start at 1000 and end at 3000 give totalTestTime 2000 ms.
        final long totalTestTime = endTime - startTime;
        
        final int finalSuccessCount = successCount.get();
        final int finalFailCount = failCount.get();
        // The average includes thrown requests: 50 requests totalling 5000 ms give 100.00 ms.
        final double averageTime = (finalSuccessCount + finalFailCount) > 0 
            ? (double) totalTime.get() / (finalSuccessCount + finalFailCount) : 0;
        // 连接、读取耗时只来自有响应的请求，异常请求不计入
        final double averageConnectTime = connectTimes.size() > 0 
            ? (double) totalConnectTime.get() / connectTimes.size() : 0;
        final double averageReadTime = readTimes.size() > 0 
            ? (double) totalReadTime.get() / readTimes.size() : 0;
        final double averageResponseSize = finalSuccessCount > 0 
            ? (double) totalBytes.get() / finalSuccessCount : 0;
        
        // 计算QPS（每秒请求数）
        final double qps = totalTestTime > 0 ? (finalSuccessCount + finalFailCount) * 1000.0 / totalTestTime : 0;
        
        // 计算带宽使用率（3M带宽 = 3Mbps = 384 KB/s = 393216 字节/秒）
        final double bandwidthLimit = 3 * 1024 * 1024 / 8.0; // 3Mbps转字节/秒
        // Bytes per second over the whole run: 393216 bytes in 2000 ms give 196608 B/s, which is
        // half of bandwidthLimit, so bandwidthUsage is 50.
        final double actualBandwidth = totalTestTime > 0 ? totalBytes.get() * 1000.0 / totalTestTime : 0;
        final double bandwidthUsage = bandwidthLimit > 0 ? (actualBandwidth / bandwidthLimit) * 100 : 0;
        
        // 计算中位数和百分位数
        long medianTime = 0;
        long p95Time = 0;
        long p99Time = 0;
        
        // Locked to match the workers' lock; every worker has finished by this point.
        synchronized (responseTimes) {
            if (!responseTimes.isEmpty()) {
                Collections.sort(responseTimes);
                // size/2 takes the upper middle for even sizes: with 100 samples it reads index
                // 50, the 51st smallest.
                medianTime = responseTimes.get(responseTimes.size() / 2);
                // The percentile index is truncated: 100 samples give indexes 95 and 99, 10 give 9
                // for both, and 1 gives 0. Since the factors are below 1, the index stays below
                // size.
                p95Time = responseTimes.get((int)(responseTimes.size() * 0.95));
                p99Time = responseTimes.get((int)(responseTimes.size() * 0.99));
            }
            
            // 连接时间统计
            long medianConnect = 0;
            if (!connectTimes.isEmpty()) {
                Collections.sort(connectTimes);
                medianConnect = connectTimes.get(connectTimes.size() / 2);
            }
            
            // 读取时间统计
            long medianRead = 0;
            if (!readTimes.isEmpty()) {
                Collections.sort(readTimes);
                medianRead = readTimes.get(readTimes.size() / 2);
            }
        }
        
        // Maps the untouched Long.MAX_VALUE back to 0 so the report shows 0 when no sample was
        // recorded.
        final long finalMinTime = minTime.get() == Long.MAX_VALUE ? 0 : minTime.get();
        final long finalMaxTime = maxTime.get();
        
        // 生成详细测试报告
        generateReport(threadCount, requestCount, finalSuccessCount, finalFailCount, 
                       totalTestTime, finalMinTime, finalMaxTime, medianTime, 
                       p95Time, p99Time, averageTime, averageConnectTime, 
                       averageReadTime, averageResponseSize, qps, bandwidthUsage, 
                       actualBandwidth, bandwidthLimit);
        
        // 显示最终结果
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The final refresh shows the report lines, then the button and progress bar
                // return to their idle state.
                updateLogDisplay();
                btnStartTest.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 生成详细测试报告
     */
    private void generateReport(int threadCount, int requestCount, int successCount, int failCount,
                              long totalTime, long minTime, long maxTime, long medianTime,
                              long p95Time, long p99Time, double avgTime, double avgConnectTime,
                              double avgReadTime, double avgResponseSize, double qps,
                              double bandwidthUsage, double actualBandwidth, double bandwidthLimit) {
        
        // Runs on the background test thread; it only calls addLog, and the screen catches up when
        // the final post runs.
        addLog("==========", "性能测试报告 ==========");
        addLog("基础信息", String.format("并发线程=%d, 总请求=%d", threadCount, requestCount));
        // The rate divides by requestCount, which the start check keeps above zero: 95 of 100
        // gives 95.00%.
        addLog("响应统计", String.format("成功=%d, 失败=%d, 成功率=%.2f%%", 
            successCount, failCount, (successCount * 100.0 / requestCount)));
        // An empty tag and message log a spacer line of the form "[time] [] ".
        addLog("", "");
        
        addLog("响应时间", String.format("最小=%dms, 最大=%dms, 平均=%.2fms", minTime, maxTime, avgTime));
        addLog("", String.format("中位数=%dms, P95=%dms, P99=%dms", medianTime, p95Time, p99Time));
        addLog("", String.format("平均连接时间=%.2fms, 平均读取时间=%.2fms", avgConnectTime, avgReadTime));
        addLog("", "");
        
        addLog("性能指标", String.format("QPS=%.2f, 总耗时=%dms", qps, totalTime));
        addLog("", String.format("平均响应大小=%.2f字节", avgResponseSize));
        addLog("", "");
        
        // Divides by 1024 for KB/s: 196608 B/s shows as 192.00.
        addLog("带宽分析", String.format("当前带宽=%.2f KB/s (%.2f%%)", 
            actualBandwidth / 1024, bandwidthUsage));
        addLog("", String.format("3M带宽上限=%.2f KB/s", bandwidthLimit / 1024));
        addLog("", "");
        
        // 问题诊断
        addLog("==========", "问题诊断与优化建议 ==========");
        
        // 响应时间问题
        if (avgTime > 5000) {
            // Checked from above, so exactly one of these two warnings appears, or neither when
            // avgTime is 1000 or less.
            addLog("警告", "平均响应时间超过5秒，存在严重性能问题！");
        } else if (avgTime > 1000) {
            addLog("警告", "平均响应时间超过1秒，用户体验较差");
        }
        
        // 连接时间问题（关键）
        if (avgConnectTime > 1000) {
            addLog("诊断", "TCP连接建立时间过长(>1s)，可能原因:");
            addLog("", "  1. 服务器负载高，无法及时处理新连接");
            addLog("", "  2. 网络延迟高或丢包严重");
            addLog("", "  3. 服务器连接数达到上限");
        }
        
        // 读取时间问题
        if (avgReadTime > avgConnectTime * 2) {
            // Compares averages, so when avgConnectTime is 0 any positive average read time
            // triggers this.
            addLog("诊断", "数据读取时间远大于连接时间，可能原因:");
            addLog("", "  1. 响应数据过大，建议启用Gzip压缩");
            addLog("", "  2. 服务器处理速度慢");
            addLog("", "  3. 带宽瓶颈");
        }
        
        // 带宽问题
        if (bandwidthUsage > 80) {
            // Exactly one branch of this chain runs, so each report carries one bandwidth verdict.
            addLog("警告", "带宽使用超过80%，建议升级带宽！");
            addLog("建议", "当前3M带宽可能成为瓶颈，建议升级至5M或10M");
        } else if (bandwidthUsage > 50) {
            addLog("注意", "带宽使用超过50%，接近瓶颈");
        } else {
            addLog("诊断", "带宽充足，问题可能在服务器端");
        }
        
        // 并发性能问题
        if (threadCount > 10 && qps < threadCount) {
            // Applies only above 10 threads: 20 threads with QPS 15 triggers it.
            addLog("诊断", "QPS低于并发数，服务器并发处理能力不足");
            addLog("", "  建议检查服务器CPU、内存、数据库连接池");
        }
        
        // 失败率问题
        double failRate = (failCount * 100.0 / requestCount);
        // Example: 6 failures out of 100 give 6.00, which is above 5.
        if (failRate > 5) {
            addLog("严重警告", String.format("失败率%.2f%%过高！", failRate));
            addLog("", "  可能原因: 服务器过载、连接超时、服务不可用");
        }
        
        addLog("", "");
        addLog("==========", "优化建议总结 ==========");
        
        // 优化建议
        List<String> suggestions = new ArrayList<>();
        // These thresholds are lower than the diagnostic ones above (70 vs 80, 500 vs 1000, 1 vs
        // 5), so a suggestion can appear without a matching warning.
        if (bandwidthUsage > 70) {
            suggestions.add("升级带宽: 3M -> 5M/10M");
        }
        if (avgConnectTime > 500) {
            suggestions.add("优化服务器连接处理: 增加连接池、优化TCP参数");
        }
        if (avgReadTime > 1000) {
            suggestions.add("启用Gzip压缩减少传输数据量");
            suggestions.add("优化接口响应速度: 缓存、异步处理");
        }
        if (qps < 10) {
            suggestions.add("提升服务器配置: CPU、内存、数据库优化");
        }
        if (failRate > 1) {
            suggestions.add("检查服务器稳定性，增加健康检查");
        }
        
        if (suggestions.isEmpty()) {
            addLog("结论", "当前性能良好，暂无优化需求");
        } else {
            int index = 1;
            for (String suggestion : suggestions) {
                // Tags are numbered in insertion order starting at 1.
                addLog("建议" + (index++), suggestion);
            }
        }
        
        addLog("", "");
        addLog("测试完成", "详细日志已保存，可复制分享给运维人员");
    }
    
    /**
     * 获取完整日志内容
     */
    public synchronized String getFullLog() {
        // Shares the monitor with addLog, so it never returns a partly appended line.
        return fullLog.toString();
    }

    /**
     * 加密设备信息
     */
    private String encryptDeviceInfo(String deviceInfo) {
        try {
            // "AES" alone leaves mode and padding to the provider's defaults, so the receiver must
            // decrypt with the same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            SecretKeySpec keySpec = new SecretKeySpec(
                    AES_KEY.getBytes(StandardCharsets.UTF_8),
                    "AES"
            );
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(deviceInfo.getBytes(StandardCharsets.UTF_8));
            // URL-safe Base64 uses - and _ instead of + and / and keeps the = padding.
            return Base64.getUrlEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            Log.e(TAG, "加密失败: " + e.getMessage());
            return deviceInfo; // 加密失败时返回原始数据
        }
    }
}
