// Stand-in for the vendor's servers (device cloud, aircat service, weather, push service, app
// update, account/sign-in, ad server, web pages), which can't be had. One HTTP server on
// 127.0.0.1 that answers the paths the app calls from in-memory state set through the Java methods
// of the *Paths classes (or through the app's own calls). Each area of paths lives in its own file.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes on the full request path (the service's base path included, e.g.
 * "/catappservicev1/getUserCitysAndWeather"), since UrlConfig.resolve only swaps scheme://host.
 * Handlers run one at a time under {@link #LOCK}; the Java methods of the *Paths classes take the
 * same lock.
 */
public final class LocalServer {
    /** The one setting the app reads (see com.quarinor.library.utils.UrlConfig). */
    public static final String PROPERTY = "quarinor.server";
    /** Guards every piece of server state. */
    static final Object LOCK = new Object();

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, Handler> TAIL_ROUTES = new HashMap<>();
    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;

    private LocalServer() {
    }

    /** Clears every area's state and registers its paths. A new path file adds one line here. */
    private static void registerAll() {
        ROUTES.clear();
        TAIL_ROUTES.clear();
        AccountPaths.register();
        DevicePaths.register();
        DeviceManagePaths.register();
        WeatherPaths.register();
        WeatherPushPaths.register();
        MessagePaths.register();
        AdPaths.register();
        TaskPaths.register();
        UpdatePaths.register();
        HistoryPaths.register();
        PagePaths.register();
    }

    /**
     * Starts on 127.0.0.1 with a free port and sets quarinor.server; returns the base URL. State
     * starts empty (also when already running: then only the state is cleared).
     */
    public static synchronized String start() {
        synchronized (LOCK) {
            registerAll();
        }
        if (server != null) {
            System.setProperty(PROPERTY, baseUrl);
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("local server cannot start", e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "localserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", LocalServer::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    /**
     * Stops the server and clears quarinor.server, for a program that ends (the start command).
     * Tests leave it running: API singletons keep the address and pooled connections they were
     * built with, as an app process keeps its server.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            baseUrl = null;
        }
        System.clearProperty(PROPERTY);
    }

    /** Clears all state (accounts, devices, weather, messages, ads) while running. */
    public static void reset() {
        synchronized (LOCK) {
            registerAll();
        }
    }

    /** "http://127.0.0.1:port" while running, else null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Serves a full path such as "/aircleaner/getIndexData" (any HTTP method). */
    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Serves any path whose last segment is {@code name}, under whatever base path it comes. */
    static void routeTail(String name, Handler handler) {
        TAIL_ROUTES.put(name, handler);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Handler handler;
            synchronized (LOCK) {
                handler = ROUTES.get(request.path);
                if (handler == null) {
                    handler = TAIL_ROUTES.get(request.path.substring(request.path.lastIndexOf('/') + 1));
                }
                reply = handler == null
                    ? Reply.json(404, Json.obj("error", "404", "msg", "no such path: " + request.path))
                    : handler.handle(request);
            }
        } catch (Exception e) {
            reply = Reply.json(500, Json.obj("error", "50", "msg", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Answers one request. */
    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request: path, query and form parameters merged, raw Authorization header. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final String authorization;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
        }

        private void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /** The parameter, or "" when absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Status, content type and body of an answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8",
                Json.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }
}
