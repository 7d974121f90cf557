// Stand-in for the app's backend and its maker's services (play API, content API, news, comments, video metadata, remote config, sign-in, push registration, privacy consent, the video ad server): one local HTTPS server on 127.0.0.1:443.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app reaches this server through its own host names: the JVM is started with
 * -Djdk.net.hosts.file=stubs/backend/hosts (every host the app calls maps to 127.0.0.1) and
 * -Djavax.net.ssl.trustStore=stubs/backend/stub-backend-trust.p12 (the certificate that this server
 * presents, from stubs/backend/stub-backend-key.p12). State is kept in memory, loaded from the JSON
 * files in stubs/backend/data; {@link #reset()} reloads them.
 */
public final class StubBackend {

    static final Gson GSON = new Gson();
    private static final String STORE_PASSWORD = "stubpass";

    private static final String INSTANCE = "stubs.backend.instance";
    private static File baseDir;
    private static PlayApi play;
    private static ContentApi content;
    private static CommentsApi comments;
    private static ServicesApi services;
    private static ConsentServiceApi consent;
    /** The latest requests (at most 500), oldest first, as {@link #requests()} hands them out. */
    private static final java.util.ArrayDeque<Map<String, String>> requests = new java.util.ArrayDeque<>();

    private StubBackend() {
    }

    /**
     * Starts the server once per JVM; later calls return at once. The running instance is kept in
     * the system properties, so code loaded by another class loader (Robolectric's sandbox) finds
     * it too.
     */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(INSTANCE) != null) {
                return;
            }
            resetLocal();
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.setExecutor(Executors.newFixedThreadPool(8, r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }));
                https.createContext("/", StubBackend::handle);
                // The dispatcher thread takes its daemon flag from the thread that starts it, so a
                // daemon starter keeps the server from holding the JVM open.
                Thread starter = new Thread(https::start, "stub-backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (Exception e) {
                throw new IllegalStateException("Backend stand-in could not start on 127.0.0.1:443", e);
            }
            Map<String, Object> instance = new HashMap<>();
            instance.put("reset", (Runnable) StubBackend::resetLocal);
            instance.put("emailConfirmations", (Supplier<List<Map<String, String>>>) StubBackend::confirmationsLocal);
            instance.put("requests", (Supplier<List<Map<String, String>>>) StubBackend::requestsLocal);
            System.getProperties().put(INSTANCE, instance);
        }
    }

    /** Reloads every data file, dropping the state that earlier calls changed. */
    public static void reset() {
        ((Runnable) instance().get("reset")).run();
    }

    /** Email confirmations recorded by redeems, oldest first: to, item (title) and code. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> emailConfirmations() {
        return ((Supplier<List<Map<String, String>>>) instance().get("emailConfirmations")).get();
    }

    /**
     * The requests received, oldest first (the latest 500): method, host, path, body and each
     * header under its lower-case name.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests() {
        return ((Supplier<List<Map<String, String>>>) instance().get("requests")).get();
    }

    private static List<Map<String, String>> requestsLocal() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> instance() {
        ensureStarted();
        return (Map<String, Object>) System.getProperties().get(INSTANCE);
    }

    private static synchronized void resetLocal() {
        File data = new File(baseDir(), "data");
        play = new PlayApi(read(data, "user.json"), read(data, "shop.json"));
        content = new ContentApi(read(data, "shows.json"), read(data, "drops.json"), read(data, "news.json"), play);
        play.content = content;
        comments = new CommentsApi(read(data, "comments.json"), play);
        content.comments = comments;
        services = new ServicesApi(read(data, "config.json"), play);
        consent = new ConsentServiceApi(read(data, "consent.json"), services, play);
    }

    private static synchronized List<Map<String, String>> confirmationsLocal() {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject c : play.emailConfirmations()) {
            Map<String, String> map = new HashMap<>();
            c.keySet().forEach(k -> map.put(k, c.get(k).getAsString()));
            list.add(map);
        }
        return list;
    }

    static File baseDir() {
        if (baseDir == null) {
            String configured = System.getProperty("stub.backend.dir");
            File dir = configured != null ? new File(configured) : null;
            for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir == null && f != null; f = f.getParentFile()) {
                if (new File(f, "stubs/backend/data").isDirectory()) {
                    dir = new File(f, "stubs/backend");
                }
            }
            if (dir == null || !new File(dir, "data").isDirectory()) {
                throw new IllegalStateException("stubs/backend not found; set -Dstub.backend.dir");
            }
            baseDir = dir;
        }
        return baseDir;
    }

    private static JsonObject read(File dir, String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(baseDir(), "stub-backend-key.p12"))) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange);
        Map<String, String> seen = new LinkedHashMap<>(req.headers);
        seen.put("method", req.method);
        seen.put("host", req.host);
        seen.put("path", req.path);
        seen.put("body", req.body);
        synchronized (requests) {
            if (requests.size() == 500) {
                requests.removeFirst();
            }
            requests.addLast(seen);
        }
        Res res;
        try {
            synchronized (StubBackend.class) {
                res = route(req);
            }
        } catch (RuntimeException e) {
            res = Res.json(500, Res.error("SERVER_ERROR", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", res.contentType);
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        byte[] body = res.body;
        exchange.sendResponseHeaders(res.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Res route(Req req) {
        String host = req.host;
        if (host.endsWith("login.example")) {
            return services.login(req);
        }
        // Routing goes by the text of the host name alone: any host containing push, for instance,
        // goes to the push handler, whatever its path.
        if (host.contains("push")) {
            return services.push(req);
        }
        if (host.startsWith("yconfig.")) {
            return services.config(req);
        }
        if (host.equals("consent.example")) {
            return consent.handle(req);
        }
        // Ad paths are matched on every host not claimed above, and ahead of the API paths.
        if (req.path.startsWith("/ads/")) {
            return AdServerApi.handle(req.path.substring("/ads".length()));
        }
        int gql = req.path.indexOf("/api/v1/gql/");
        if (gql >= 0) {
            String op = req.path.substring(gql + "/api/v1/gql/".length());
            if (op.equals("stream_view") || op.equals("content_view")) {
                return content.handle(op, req);
            }
            return play.handle(op, req);
        }
        if (req.path.startsWith("/api/canvass/v1/")) {
            return comments.handle(req.path.substring("/api/canvass/v1/".length()), req);
        }
        if (req.path.startsWith("/v1/video/")) {
            return content.video(req.path.substring("/v1/video/".length()), req);
        }
        if (req.path.startsWith("/img/")) {
            return ContentApi.image(req.path.substring("/img/".length()));
        }
        return Res.json(404, Res.error("NOT_FOUND", req.method + " " + host + req.path));
    }

    /** One request: host without port, path, decoded query parameters and body. */
    static final class Req {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            // A gzip-encoded body (the comments client compresses its posts) is read uncompressed.
            boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            try (InputStream in = gzip ? new java.util.zip.GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return query.get(name);
        }

        /** The url-encoded "variables" JSON object of a GraphQL-style query, or an empty one. */
        JsonObject variables() {
            String raw = query.get("variables");
            if (raw == null || raw.isEmpty()) {
                return new JsonObject();
            }
            JsonElement parsed = JsonParser.parseString(raw);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(body, form);
            return form;
        }

        JsonObject jsonBody() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** One response. */
    static final class Res {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** The play API's envelope: {"status": status, "data": data}. */
        static Res ok(String status, JsonElement data) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("status", status);
            envelope.add("data", data);
            return json(200, envelope);
        }

        static JsonObject error(String code, String message) {
            JsonObject extensions = new JsonObject();
            extensions.addProperty("code", code);
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            error.add("extensions", extensions);
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            errors.add(error);
            JsonObject body = new JsonObject();
            // The envelope's status is always BAD_REQUEST, also in the 404 and 500 answers built
            // from it, so only the HTTP status tells them apart.
            body.addProperty("status", "BAD_REQUEST");
            body.add("errors", errors);
            return body;
        }
    }
}
