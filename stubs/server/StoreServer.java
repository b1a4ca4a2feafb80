/*
 * Stand-in for the store's server (the app's store API, account service, SSP ads, analytics, pay,
 * self-upgrade and file hosts), on the JDK's com.sun.net.httpserver. It answers from the data it
 * ships (data/store.json) and the state requests build up; every answer is computed from the
 * request. Listens on 127.0.0.1:8900 unless told otherwise.
 *
 * Start: java -cp target/classes server.StoreServer [port]
 * Tests: StoreServer.start(port) ... StoreServer.stop(); the static methods marked "test-only"
 * read or change state that no app request can (e.g. markPaid for an SVIP order).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StoreServer {

    public static final int DEFAULT_PORT = 8900;

    /** Envelope families: A StateCode/StateMsg/Total/Data, B code/message/data (0 ok), C code 1000/data, RAW as built, ACCOUNT error_code. */
    enum Env { A, B, C, RAW, ACCOUNT }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final Env env;
        final Handler handler;

        Route(Env env, Handler handler) {
            this.env = env;
            this.handler = handler;
        }
    }

    /** Raw bytes answer (files, pages). */
    static final class Bytes {
        final byte[] bytes;
        final String type;

        Bytes(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static StoreServer running;

    final Store store;
    private final HttpServer http;
    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final boolean log = Boolean.getBoolean("store.server.log");

    private StoreServer(int port) throws IOException {
        this.store = new Store(Store.loadData(), Clock.systemDefaultZone());
        CatalogApi.register(this);
        UserApi.register(this);
        WelfareApi.register(this);
        OtherApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Registers a store endpoint /api/<name>. */
    void api(String name, Env env, Handler h) {
        exact.put("/api/" + name, new Route(env, h));
    }

    void path(String path, Env env, Handler h) {
        exact.put(path, new Route(env, h));
    }

    void prefix(String prefix, Env env, Handler h) {
        prefixes.put(prefix, new Route(env, h));
    }

    private Route route(String path) {
        Route r = exact.get(path);
        if (r == null && path.endsWith("/")) {
            r = exact.get(path.substring(0, path.length() - 1));
        }
        if (r != null) {
            return r;
        }
        String best = null;
        for (String p : prefixes.keySet()) {
            if (path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : prefixes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, port());
            Route route = route(r.path);
            if (route == null) {
                reply(ex, 404, Json.obj("StateCode", 404, "StateMsg", "no such endpoint: " + r.path, "code", 404,
                        "message", "no such endpoint: " + r.path));
                return;
            }
            Object result;
            try {
                result = route.handler.handle(r);
            } catch (ApiError e) {
                if (log) {
                    System.out.println("[store-server] " + r.method + " " + r.path + " -> error " + e.code + " " + e.getMessage());
                }
                reply(ex, route.env == Env.RAW && e.code == 404 ? 404 : 200, error(route.env, e));
                return;
            }
            if (log) {
                System.out.println("[store-server] " + r.method + " " + r.path + " " + r.flat());
            }
            if (result instanceof Bytes) {
                Assets.send(ex, ((Bytes) result).bytes, ((Bytes) result).type);
                return;
            }
            reply(ex, 200, envelope(route.env, result));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, Json.obj("StateCode", 500, "StateMsg", String.valueOf(e), "code", 500, "message", String.valueOf(e)));
        }
    }

    static Object envelope(Env env, Object result) {
        Out out = result instanceof Out ? (Out) result : Out.of(result);
        switch (env) {
            case A: {
                Map<String, Object> m = Json.obj("StateCode", 1, "StateMsg", "ok", "Total", out.total);
                m.putAll(out.header);
                m.put("Data", out.data);
                return m;
            }
            case B: {
                Map<String, Object> m = Json.obj("code", 0, "message", "ok");
                m.putAll(out.header);
                m.put("data", out.data);
                return m;
            }
            case C: {
                Map<String, Object> m = Json.obj("code", 1000, "message", "ok", "Total", out.total);
                m.put("data", out.data);
                return m;
            }
            case ACCOUNT: {
                Map<String, Object> m = Json.obj("error_code", 0, "error_message", "ok");
                m.putAll(Json.map(out.data));
                return m;
            }
            default:
                return out.data;
        }
    }

    static Map<String, Object> error(Env env, ApiError e) {
        switch (env) {
            case A:
                return Json.obj("StateCode", e.code, "StateMsg", e.getMessage());
            case ACCOUNT:
                return Json.obj("error_code", e.code, "error_message", e.getMessage());
            case RAW:
                return Json.obj("code", e.code, "message", e.getMessage(), "error_code", e.code);
            default:
                return Json.obj("code", e.code, "message", e.getMessage());
        }
    }

    private static void reply(HttpExchange ex, int status, Object json) throws IOException {
        byte[] b = (json instanceof String ? (String) json : Json.write(json)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
        ex.close();
    }

    int port() {
        return http == null ? DEFAULT_PORT : http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ start / stop

    /** Starts the stand-in (port 0 picks a free port); a running one is stopped first. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new StoreServer(port);
        return running.port();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** The base URL of the running stand-in, e.g. http://127.0.0.1:8900. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + server().port();
    }

    private static StoreServer server() {
        StoreServer s = running;
        if (s == null) {
            throw new IllegalStateException("store server stand-in is not running");
        }
        return s;
    }

    // ------------------------------------------------------------------ test-only calls

    /** Test-only: marks an SVIP order paid (nothing an app request can do). False if unknown. */
    public static boolean markPaid(String orderId) {
        Map<String, Object> o = server().store.orders.get(orderId);
        if (o == null) {
            return false;
        }
        synchronized (o) {
            o.put("status", "PAID");
            o.put("paidAt", server().store.now());
        }
        return true;
    }

    /** Test-only: an order's status (UNPAID or PAID), or null for an unknown order. */
    public static String orderStatus(String orderId) {
        Map<String, Object> o = server().store.orders.get(orderId);
        return o == null ? null : (String) o.get("status");
    }

    /** Test-only: the ids of all orders created so far, oldest first. */
    public static List<String> orderIds() {
        List<Map<String, Object>> all = new ArrayList<>(server().store.orders.values());
        all.sort((a, b) -> Long.compare(Json.num(a, "created", 0), Json.num(b, "created", 0)));
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> o : all) {
            ids.add((String) o.get("cp_order_id"));
        }
        return ids;
    }

    /** Test-only: the SMS code last issued to a phone (as printed), or null. */
    public static String lastSmsCode(String phone) {
        return server().store.smsCodes.get(phone);
    }

    /** Test-only: the recorded events of one channel (analytics, report, download, privacy, ssp, ...). */
    public static List<Map<String, Object>> events(String channel) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : server().store.events) {
            if (channel.equals(e.get("channel"))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Test-only: from now on an apk asked for from its first byte is sent in two halves, the
     * second only after releaseFiles(), so a download can be paused midway; a resumed download
     * (Range from a later byte) is answered at once.
     */
    public static void holdFiles() {
        Assets.hold = new java.util.concurrent.CountDownLatch(1);
    }

    /** Test-only: sends the held second halves and ends holdFiles(). */
    public static void releaseFiles() {
        java.util.concurrent.CountDownLatch gate = Assets.hold;
        Assets.hold = null;
        if (gate != null) {
            gate.countDown();
        }
    }

    /**
     * Test-only: sets a value of the preference answer (/api/preference) for this run, e.g.
     * GameAdPositionSdkAccess 1 turns the store's ad positions (and the ad SDK's ads) on.
     */
    @SuppressWarnings("unchecked")
    public static void setPreference(String key, Object value) {
        ((Map<String, Object>) server().store.config.get("preference")).put(key, value);
    }

    /** Test-only: moves the stand-in's clock forward (e.g. a day for the next sign-in). */
    public static void shiftTime(long millis) {
        server().store.offsetMs += millis;
    }

    /** Test-only: the token of the store user logged in by an account (phone or user name), or null. */
    public static String tokenOf(String username) {
        Store.Account acc = server().store.accounts.get(username);
        if (acc == null) {
            return null;
        }
        Store.User u = server().store.usersByUnique.get(acc.uniqueCode);
        return u == null ? null : u.tokenId;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("[store-server] listening on http://127.0.0.1:" + port + " (Ctrl-C stops)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stop();
        }
    }
}
