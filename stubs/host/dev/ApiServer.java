/*
 * Stand-in for the app's API server and the catch-up API (GUIDE.md, "Servers and stand-ins"): one
 * HTTP server on a free loopback port, answering from the catalog stubs/data/api/catalog.json
 * (dev.api.AppApi, dev.api.CatchupApi) and serving the media of stubs/data/api/media/: HLS
 * playlists for live channels (/live/<tid>.m3u8) and episodes (/vod/<id>/<n>.m3u8), segments,
 * subtitles, images, the update package, and the catch-up programme of timeshift.php.
 * start() points the app at it: app.base.url (the API base URL), app.stub.host (where the
 * OkHttp rewrite sends the .example hosts) and app.request.key (a random signing key per run).
 * App API requests need the "sign" header (SignInterceptor.sign of "timestamp" and the path),
 * else 403. "{host}" in the catalog becomes http://<the request's Host> when answered.
 */
package dev;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dev.api.AppApi;
import dev.api.CatchupApi;
import lib.app.sdk.crypto.SignInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";
    private static final Map<String, String> TYPES = Map.of("m3u8", "application/vnd.apple.mpegurl",
            "ts", "video/mp2t", "png", "image/png", "srt", "application/x-subrip; charset=utf-8",
            "apk", "application/vnd.android.package-archive");
    /** The segment length of media/live.m3u8, which the live window moves by. */
    private static final long SEGMENT_MILLIS = 2000;

    private static HttpServer server;
    private static JsonObject catalog;
    private static AppApi app;
    private static CatchupApi catchup;

    private ApiServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        catalog = JsonParser.parseString(new String(resource("catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject update = catalog.getAsJsonObject("update");
        String file = update.remove("app_file").getAsString();
        update.addProperty("app_url", "{host}/media/" + file);
        update.addProperty("app_md5", hex(MessageDigest.getInstance("MD5").digest(resource("media/" + file))));
        String etag = hex(MessageDigest.getInstance("MD5").digest(GSON.toJson(catalog.get("live")).getBytes(StandardCharsets.UTF_8)));
        app = new AppApi(catalog, etag);
        catchup = new CatchupApi(catalog.getAsJsonObject("catchup"));

        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.createContext("/", ApiServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = s;
        System.setProperty("app.base.url", "http://127.0.0.1:" + port());
        System.setProperty("app.stub.host", "127.0.0.1:" + port());
        // One key per run: a second sandbox's server keeps the key the app may already hold.
        if (System.getProperty("app.request.key", "").isEmpty()) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            System.setProperty("app.request.key", hex(key));
        }
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    /** The feedback received, in order: {device_id, account, data: the sent JSON}. */
    public static List<JsonObject> feedback() {
        return List.copyOf(app.feedback);
    }

    /** Whether the device is bound (catalog "bound_by_default" until /unbind or setBound). */
    public static boolean isBound(String deviceId) {
        return app.isBound(deviceId);
    }

    public static void setBound(String deviceId, boolean bound) {
        app.bindings.put(deviceId, bound);
    }

    /** The etag /l1 answers with; a request carrying it gets code 2. */
    public static String liveEtag() {
        return app.liveEtag;
    }

    /** The update record /checkUpdate answers with (version_code, app_content, app_url, app_md5, app_force_update); changes show in the next answer. */
    public static JsonObject update() {
        return catalog.getAsJsonObject("update");
    }

    public static String catchupUser() {
        return catalog.getAsJsonObject("catchup").get("username").getAsString();
    }

    public static String catchupPassword() {
        return catalog.getAsJsonObject("catchup").get("password").getAsString();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith("/media/") || path.startsWith("/live/") || path.startsWith("/vod/")) {
                media(ex, path);
            } else if (path.equals("/streaming/timeshift.php")) {
                int status = catchup.timeshiftStatus(q);
                if (status == 200) send(ex, 200, TYPES.get("ts"), resource("media/seg0.ts"));
                else send(ex, status, "text/plain", (status == 401 ? "wrong user name or password" : "no such programme")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/player_api.php")) {
                CatchupApi.Reply reply = catchup.playerApi(q);
                sendJson(ex, reply.status(), reply.body(), base);
            } else if (!signed(ex, path)) {
                sendJson(ex, 403, AppApi.header(-1, app.msg("bad_sign"), null), base);
            } else {
                JsonObject answer = app.answer(path, q);
                if (answer == null) sendJson(ex, 404, AppApi.header(-1, app.msg("unknown"), null), base);
                else sendJson(ex, 200, answer, base);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean signed(HttpExchange ex, String path) {
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        String sign = ex.getRequestHeaders().getFirst("sign");
        return timestamp != null && sign != null
                && sign.equals(SignInterceptor.sign(System.getProperty("app.request.key", ""), timestamp, path));
    }

    /** A media file, a live channel's playlist (its window moving with the clock) or an episode's playlist; else 404. */
    private static void media(HttpExchange ex, String path) throws IOException {
        String name = null;
        byte[] body = null;
        if (path.matches("/media/[\\w-]+\\.\\w+")) {
            name = path.substring("/media/".length());
            body = resource("media/" + name);
        } else if (path.matches("/live/\\d+\\.m3u8") && app.hasChannel(AppApi.num(path.substring(6, path.length() - 5)))) {
            name = "live.m3u8";
            String playlist = new String(resource("media/live.m3u8"), StandardCharsets.UTF_8);
            body = playlist.replace("#EXT-X-MEDIA-SEQUENCE:0", "#EXT-X-MEDIA-SEQUENCE:" + System.currentTimeMillis() / SEGMENT_MILLIS)
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/vod/\\d+/\\d+\\.m3u8")) {
            String[] parts = path.split("[/.]");
            if (app.hasEpisode(AppApi.num(parts[2]), AppApi.num(parts[3]))) {
                name = "vod.m3u8";
                body = resource("media/vod.m3u8");
            }
        }
        if (body == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body, String base) throws IOException {
        send(ex, status, JSON, GSON.toJson(body).replace("{host}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A file of stubs/data/api (stubs/api on the test classpath), or null. */
    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubs/api/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }
}
