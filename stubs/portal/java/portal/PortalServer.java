/*
 * Stand-in for the portal's backend, which can't be had here: a small HTTP server on 127.0.0.1 at a
 * free port (com.sun.net.httpserver), seeded from the JSON data files beside it (stubs/portal/*.json),
 * state kept in memory. It serves, under /cloud/apis/, only the endpoints the app and the circle SDK
 * call; every answer is the app's envelope {"code":..,"msg":..,"data":..} computed from the data and
 * the request. Routes are registered by AppRoutes and CircleRoutes. Files under stubs/portal/files/
 * are served at /files/<name>.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PortalServer {
    public static final String BASE = "/cloud/apis/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Path DIR = Paths.get("stubs/portal");
    private static PortalServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    private volatile Req last;

    /** One request: path below /cloud/apis/, query and form parameters, headers and body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        Req(HttpExchange ex, String path, byte[] body) {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.body = body;
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parse(ex.getRequestURI().getRawQuery());
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String q(String name) { return params.get(name); }

        public int qi(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        public String header(String name) { return headers.get(name.toLowerCase()); }

        public String text() { return new String(body, StandardCharsets.UTF_8); }

        /** The JSON body, or an empty object when there is none. */
        public JsonObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }
    }

    /** An HTTP answer: status and JSON text. */
    public static final class Resp {
        final int status;
        final String body;

        Resp(int status, String body) { this.status = status; this.body = body; }

        public static Resp envelope(int code, String msg, Object data) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            return new Resp(200, GSON.toJson(o));
        }

        public static Resp ok(Object data) { return envelope(200, "success", data); }

        public static Resp code(int code, String msg) { return envelope(code, msg, null); }

        /** A non-2xx HTTP status with a JSON body (e.g. the app's ErrResult). */
        public static Resp http(int status, Object body) { return new Resp(status, GSON.toJson(body)); }
    }

    public interface Route {
        Resp handle(Req req) throws Exception;
    }

    private PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        AppRoutes.register(this);
        CircleRoutes.register(this);
        server.start();
    }

    /** Starts the one server of this JVM (once) and points the `portal.url` and `upload.url` settings at it. */
    public static synchronized PortalServer start() {
        if (instance == null) {
            try {
                instance = new PortalServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("portal.url", instance.url());
            // The circle SDK's uploads go to the upload host's URL, which ApiClient sends to this setting.
            System.setProperty("upload.url", instance.url());
        }
        return instance;
    }

    public String host() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public String url() { return host() + BASE; }

    /** The last request a route answered, for tests that check what the app sent. */
    public Req lastRequest() { return last; }

    /** Registers a handler for a path below /cloud/apis/ (no leading slash). */
    public void route(String path, Route route) { routes.put(path, route); }

    /** The parsed data file stubs/portal/NAME.json, loaded once and kept (mutable) in memory. */
    public synchronized JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                String text = Files.readString(DIR.resolve(n + ".json"), StandardCharsets.UTF_8);
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                Path file = DIR.resolve("files").resolve(path.substring(7)).normalize();
                if (file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file)) {
                    send(ex, 200, Files.readAllBytes(file), type(file.toString()));
                } else {
                    send(ex, 404, new byte[0], "text/plain");
                }
                return;
            }
            Route route = path.startsWith(BASE) ? routes.get(path.substring(BASE.length())) : null;
            Resp resp;
            if (route == null) {
                resp = Resp.http(404, Map.of("message", "no such endpoint: " + path));
            } else {
                try {
                    last = new Req(ex, path.substring(BASE.length()), body);
                    resp = route.handle(last);
                } catch (Exception e) {
                    resp = Resp.http(500, Map.of("message", String.valueOf(e)));
                }
            }
            String text = resp.body.replace("{host}", host());
            send(ex, resp.status, text.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
