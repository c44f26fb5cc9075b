package com.tool.linux.cmd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The tests' own server on 127.0.0.1, at the port that the app's address settings point to
 * (pom.xml): each path answers what the test set, and every request is recorded.
 */
public final class TestBackend implements AutoCloseable {

    /** Each request as "METHOD /path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Each request's body. */
    public final List<String> bodies = new CopyOnWriteArrayList<>();

    private final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port")), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object[] route = routes.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, ""});
            byte[] body = ((String) route[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) route[0], body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    public TestBackend on(String path, int status, String body) {
        routes.put(path, new Object[] {status, body});
        return this;
    }

    public int count(String prefix) {
        int n = 0;
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Waits for the app's worker threads to end and runs what they posted to the main looper. */
    public static void awaitWorkers() {
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> t.getName().matches("Thread-\\d+|AdConfigFetch|pool-\\d+-thread-\\d+")));
    }

    /** Stops once the app's workers are done, so none of them reaches the next test's server. */
    @Override
    public void close() {
        awaitWorkers();
        server.stop(0);
    }

    /**
     * Runs the main looper, its clock advancing 10 ms a step, until cond holds: for work that
     * comes back from other threads or after a while.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The id of the newest download that the app handed to the DownloadManager. */
    public static long newestDownloadId(Context context) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor cursor = dm.query(new DownloadManager.Query())) {
            long id = -1;
            while (cursor.moveToNext()) {
                id = Math.max(id, cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
            }
            return id;
        }
    }

    /** That download's state, which a test sets as the DownloadManager would. */
    public static ShadowDownloadManager.ShadowRequest download(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return Shadow.extract(shadowOf(dm).getRequest(id));
    }
}
