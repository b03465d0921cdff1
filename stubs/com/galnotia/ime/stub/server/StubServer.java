package com.galnotia.ime.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own backend and the cloud handwriting service (they can't be had here), on the JDK's
 * built-in HTTP server. Sign-in is a plain stand-in: any sign-in gets a token, and the user is the sign-in's
 * code (or openId), with no real accounts. The sync routes keep what a signed-in user uploads, in memory, and
 * give it back in the {code, msg, data} envelope (code 200 on success, 401 without a valid token, 400 for a
 * bad body). The version check answers from {@code version.txt} (the version name) and the .apk or .patch
 * file in the server's folder, and {@code /file/<name>} serves the files (fonts, APKs) of that folder.
 * The handwriting routes go to {@link Handwriting}. The app reaches it when the system property
 * {@code ime.server} holds its base URL, e.g. {@code http://127.0.0.1:8080}.
 */
public class StubServer {
    private final HttpServer http;
    private final File dir;
    private final Handwriting handwriting = new Handwriting();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> loginTypes = new ConcurrentHashMap<>();
    /** user -> route kind ("quickPhrase", "customphrase", "setting") -> what was uploaded */
    private final Map<String, Map<String, JsonElement>> store = new ConcurrentHashMap<>();

    private StubServer(int port, File dir) throws IOException {
        this.dir = dir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the loopback address; port 0 takes a free port. dir holds version.txt, the APK or patch, fonts. */
    public static StubServer start(int port, File dir) throws IOException {
        return new StubServer(port, dir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the {@code ime.server} property. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        handwriting.close();
    }

    /** java ... StubServer [port [folder]]: port 8080 and the current folder unless given. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "."));
        System.out.println("listening on " + s.getUrl() + " (set -Dime.server=" + s.getUrl() + "), folder " + s.dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String token = ex.getRequestHeaders().getFirst("token");
            switch (path) {
                case "/rt/ws/v1/hand/single":
                case "/rt/ws/v1/hand/line":
                    send(ex, 200, "text/plain", handwriting.answer(body, path.endsWith("line")).getBytes(StandardCharsets.UTF_8));
                    return;
                case "/kf/login/third": {
                    Map<String, String> form = form(body);
                    envelope(ex, signIn(form.get("loginType"), form.get("code")));
                    return;
                }
                case "/kf/login/test": {
                    Map<String, String> form = form(body);
                    envelope(ex, signIn(form.get("loginType"), form.get("openId")));
                    return;
                }
                case "/kf/user/refreshToken": {
                    String user = refreshTokens.remove(String.valueOf(ex.getRequestHeaders().getFirst("refreshToken")));
                    envelope(ex, user == null ? error(401, "refresh token invalid") : ok(tokens(user)));
                    return;
                }
                case "/kf/user/checkLoginType":
                    envelope(ex, user(token) == null ? noToken() : ok(new JsonPrimitive(loginTypes.get(user(token)))));
                    return;
                case "/kf/user/cancelAccount": {
                    String user = user(token);
                    if (user != null) {
                        store.remove(user);
                        loginTypes.remove(user);
                        accessTokens.values().removeIf(user::equals);
                        refreshTokens.values().removeIf(user::equals);
                    }
                    envelope(ex, user == null ? noToken() : ok(new JsonPrimitive(true)));
                    return;
                }
                case "/quickPhrase/setUserQuickPhrase":
                    envelope(ex, upload(token, "quickPhrase", body, "title"));
                    return;
                case "/customphrase/setUserCustomphrase":
                    envelope(ex, upload(token, "customphrase", body, "phrase"));
                    return;
                case "/setting/setUserSetting":
                    envelope(ex, upload(token, "setting", body, "key"));
                    return;
                case "/quickPhrase/getUserQuickPhrase":
                    envelope(ex, download(token, "quickPhrase", new JsonArray()));
                    return;
                case "/customphrase/getUserCustomphrase":
                    envelope(ex, download(token, "customphrase", new JsonArray()));
                    return;
                case "/setting/getUserSetting":
                    envelope(ex, download(token, "setting", null));
                    return;
                case "/version/check":
                    envelope(ex, version("http://" + ex.getRequestHeaders().getFirst("Host")));
                    return;
                default:
                    File f = new File(dir, path.startsWith("/file/") ? path.substring(6) : "");
                    if (!path.startsWith("/file/") || path.indexOf('/', 6) >= 0 || path.contains("..") || !f.isFile()) {
                        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, f.length());
                    try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                        copy(in, out);
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Any sign-in with a code is accepted: the code is the user. */
    private JsonObject signIn(String loginType, String user) {
        if (user == null || user.isEmpty()) return error(400, "bad body");
        loginTypes.put(user, String.valueOf(loginType));
        return ok(tokens(user));
    }

    /** The LoginResponseBean fields; times are epoch milliseconds. */
    private JsonObject tokens(String user) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", access);
        o.addProperty("accessTokenExpirationTime", now + 2 * 3600_000L);
        o.addProperty("refreshToken", refresh);
        o.addProperty("refreshTokenExpirationTime", now + 30 * 24 * 3600_000L);
        return o;
    }

    private String user(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    /** The body must be a JSON array of objects that each hold the named field. */
    private JsonObject upload(String token, String kind, String body, String field) {
        String user = user(token);
        if (user == null) return noToken();
        JsonElement list;
        try {
            list = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return error(400, "bad body");
        }
        if (!list.isJsonArray()) return error(400, "bad body");
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has(field)) return error(400, "bad body");
        }
        store.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(kind, list);
        return ok(list);
    }

    /** Phrases come back as uploaded; settings as one object of key -> val (null before any upload). */
    private JsonObject download(String token, String kind, JsonElement none) {
        String user = user(token);
        if (user == null) return noToken();
        JsonElement list = store.getOrDefault(user, new HashMap<>()).get(kind);
        if (list == null || !kind.equals("setting")) return ok(list == null ? none : list);
        JsonObject settings = new JsonObject();
        for (JsonElement e : list.getAsJsonArray())
            settings.add(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("val"));
        return ok(settings);
    }

    /** {appVersionName, downloadUrl, isPatch} from version.txt and the first .patch or .apk file of the folder. */
    private JsonObject version(String base) throws IOException {
        File v = new File(dir, "version.txt");
        String[] names = dir.list((d, n) -> n.endsWith(".patch") || n.endsWith(".apk"));
        if (!v.isFile() || names == null || names.length == 0) return error(404, "no update");
        Arrays.sort(names);
        JsonObject o = new JsonObject();
        o.addProperty("appVersionName", new String(Files.readAllBytes(v.toPath()), StandardCharsets.UTF_8).trim());
        o.addProperty("downloadUrl", base + "/file/" + names[0]);
        o.addProperty("isPatch", names[0].endsWith(".patch"));
        return ok(o);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = error(200, "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject noToken() {
        return error(401, "token invalid");
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void envelope(HttpExchange ex, JsonObject answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
