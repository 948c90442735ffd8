// Stands in for the app's update/push server: answers the update check (GET /appInfo.jsp?pkgId=...)
// from a releases file and FCMDemo's form posts to "/" (register a device token, send a message).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {
    private final File releasesFile;
    // fcm_token by device_id
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * releasesFile: a JSON object keyed by package, each value holding appStore, version,
     * versionCode and url. It is read on every request.
     */
    public AppServer(File releasesFile) {
        this.releasesFile = releasesFile;
    }

    /**
     * Listens on the loopback address and returns the port.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appInfo.jsp", this::appInfo);
        server.createContext("/", this::push);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void appInfo(HttpExchange exchange) throws IOException {
        String pkg = parseForm(exchange.getRequestURI().getRawQuery()).get("pkgId");
        try {
            String text = new String(Files.readAllBytes(releasesFile.toPath()), StandardCharsets.UTF_8);
            JSONObject release = new JSONObject(text).optJSONObject(pkg == null ? "" : pkg);
            if (release == null) {
                answer(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("status", "error")
                        .put("error_msg", "Unknown package: " + pkg));
            } else {
                answer(exchange, HttpURLConnection.HTTP_OK, new JSONObject(release,
                        new String[]{"appStore", "version", "versionCode", "url"}).put("status", "ok"));
            }
        } catch (JSONException e) {
            answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, error(e.getMessage()));
        }
    }

    /**
     * A form with fcm_token registers the device; one with data is a message for every
     * registered device.
     */
    private void push(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, HttpURLConnection.HTTP_NOT_FOUND, error("Not found"));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(body);
        try {
            if (form.get("fcm_token") != null && form.get("device_id") != null) {
                tokens.put(form.get("device_id"), form.get("fcm_token"));
                answer(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("status", "ok")
                        .put("message", "Device registered"));
            } else if (form.get("data") != null) {
                answer(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("status", "ok")
                        .put("message", "Message sent to " + tokens.size() + " device(s)")
                        .put("devices", tokens.size()));
            } else {
                answer(exchange, HttpURLConnection.HTTP_BAD_REQUEST,
                        error("Neither fcm_token with device_id nor data given"));
            }
        } catch (JSONException e) {
            answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, error(e.getMessage()));
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JSONObject error(String msg) {
        try {
            return new JSONObject().put("status", "error").put("error_msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int code, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
