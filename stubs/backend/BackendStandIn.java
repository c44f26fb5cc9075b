// Stand-in for the app's backend, which can't be had here: the ad-config, update and login-key
// APIs and the ad server that ApiTestActivity load-tests, on a loopback port. Answers are made
// from its settings (Java system properties) and the request.
//
//   java [-Dport=18765] [-Dad.enabled=true] [-Dupdate.version=1.0.9 -Dupdate.url=… -Dupdate.force=0
//        -Dupdate.info=… -Dupdate.name=…] stubs/backend/BackendStandIn.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    private static final Pattern REQ_ID = Pattern.compile("\"reqid\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 18765);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendStandIn::handle);
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String answer;
        if (path.endsWith("/ad/config")) {
            answer = "{\"status\":200,\"data\":{\"adEnabled\":" + Boolean.getBoolean("ad.enabled") + "}}";
        } else if (path.endsWith("/update/config")) {
            answer = "{\"status\":200,\"data\":{" + update() + "}}";
        } else if (path.equals("/app/login/key")) {
            // Each call draws a fresh 16-byte key and keyId and keeps neither, so nothing here can
            // later look a key up; expireSeconds is fixed at 300 whatever the request.
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            answer = "{\"code\":200,\"data\":{\"keyId\":\"key-" + UUID.randomUUID()
                    + "\",\"key\":\"" + HexFormat.of().formatHex(key) + "\",\"expireSeconds\":300}}";
        } else if (path.equals("/stella") && exchange.getRequestMethod().equals("POST")) {
            Matcher m = REQ_ID.matcher(body);
            // Only reqid is read from the POST body, with its escapes copied as sent, and the ads
            // list is always empty; a body without reqid gets an empty reqid.
            answer = "{\"code\":200,\"reqid\":\"" + (m.find() ? m.group(1) : "") + "\",\"ads\":[]}";
        } else {
            send(exchange, 404, "{\"status\":404,\"msg\":\"not found\"}");
            return;
        }
        send(exchange, 200, answer);
    }

    /** The update fields from the settings; none without update.version, which reads as no update. */
    private static String update() {
        String version = System.getProperty("update.version");
        if (version == null) {
            return "";
        }
        return "\"androidVersion\":" + quote(version)
                + ",\"androidUrl\":" + quote(System.getProperty("update.url", ""))
                + ",\"forceUpdate\":" + Integer.getInteger("update.force", 0)
                + ",\"versionInfo\":" + quote(System.getProperty("update.info", ""))
                + ",\"versionName\":" + quote(System.getProperty("update.name", version));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
