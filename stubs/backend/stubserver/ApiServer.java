/*
 * Backend stand-in (test code) for the app's API server, its activities portal and the web pages
 * the app opens, all on one local port (JDK com.sun.net.httpserver, no framework). Tests start it
 * with ApiServer.start(0) and point the app's hosts at baseUrl() (system properties kmtl.host,
 * kmtl.help, kmtl.portal, kmtl.weather, kmtl.website). Run alone: main() on -Dkmtl.stub.port
 * (default 8090) until killed. Seed data: stubs/backend/seed.json or -Dkmtl.stub.seed.
 * Written for this project from the app's callers; not taken from the real server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ApiServer {

    /** Envelope codes besides 2000 (the ones the app acts on are fixed by its code). */
    static final int OK = 2000;
    static final int NOT_LOGGED_IN = 4001;
    static final int BAD_PARAM = 4002;
    static final int NOT_FOUND = 4004;

    /** One API endpoint: computes the JSON answer from the request and the store. */
    interface Api {
        JSONObject handle(Req r) throws Exception;
    }

    /** An endpoint that acts for the member whose id the request's uid names. */
    interface MemberApi {
        JSONObject handle(Req r, Store.Member me) throws Exception;
    }

    /** The endpoint, answering NOT_LOGGED_IN when uid names no member. */
    static Api forMember(Store s, MemberApi api) {
        return r -> {
            Store.Member me = s.member(r.get("uid"));
            return me == null ? notLoggedIn() : api.handle(r, me);
        };
    }

    /** A non-API answer (pages, images, portal). */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(Req.UTF8));
        }

        static Resp json(JSONObject o) {
            return new Resp(200, "application/json; charset=utf-8", o.toString().getBytes(Req.UTF8));
        }
    }

    /** Last SMS code per phone across every server started in this JVM (the log's equivalent). */
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Integer> served = new ConcurrentHashMap<>();
    private final Pages pages;

    private ApiServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        AccountApi.register(routes, store);
        ChatApi.register(routes, store);
        ContentApi.register(routes, store);
        GroupApi.register(routes, store);
        pages = new Pages(store);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the seed data. */
    public static ApiServer start(int port) {
        String seed = System.getProperty("kmtl.stub.seed", "stubs/backend/seed.json");
        ApiServer s;
        try {
            s = new ApiServer(port, Store.load(seed));
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in did not start: " + e.getMessage(), e);
        }
        s.http.start();
        System.out.println("[stub] backend listening on " + s.baseUrl());
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code this server sent to a phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone == null ? "" : phone.trim());
            return s == null ? null : s.code;
        }
    }

    /** How often an API path (e.g. "VersionApi/Check") has been answered. */
    public int served(String api) {
        return served.getOrDefault(api.toLowerCase(), 0);
    }

    /** The push registration id sent with the last login of a phone, or null. */
    public String registerId(String phone) {
        synchronized (store) {
            Store.Member m = store.byMobile(phone);
            return m == null ? null : m.registerId;
        }
    }

    /** The last SMS code any server in this JVM sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        return LAST_SMS.get(phone == null ? "" : phone.trim());
    }

    static void smsSent(String phone, String code) {
        LAST_SMS.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(Integer.getInteger("kmtl.stub.port", 8090));
        System.out.println("[stub] running until killed");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = Req.parse(ex);
            if (path.startsWith("/api2/")) {
                Api api = routes.get(path.substring("/api2/".length()).toLowerCase());
                JSONObject out;
                if (api == null) {
                    out = fail(NOT_FOUND, "接口不存在");
                } else {
                    synchronized (store) {
                        out = api.handle(r);
                    }
                    served.merge(path.substring("/api2/".length()).toLowerCase(), 1, Integer::sum);
                }
                System.out.println("[stub] " + r.method + " " + path + " -> " + out.optInt("return_code"));
                resp = Resp.json(out);
            } else {
                synchronized (store) {
                    resp = pages.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                resp = Resp.json(fail(5000, "服务器内部错误"));
            } catch (JSONException je) {
                resp = new Resp(500, "text/plain", new byte[0]);
            }
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(resp.body);
            out.close();
        }
        ex.close();
    }

    // ------------------------------------------------------------------ envelope

    static JSONObject ok() throws JSONException {
        return code(OK, "成功");
    }

    /** 2000 with a result (object, array or text). */
    static JSONObject ok(Object result) throws JSONException {
        return ok().put("result", result);
    }

    static JSONObject code(int code, String msg) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("return_code", code);
        o.put("return_msg", msg);
        return o;
    }

    static JSONObject fail(int code, String msg) throws JSONException {
        return code(code, msg);
    }

    static JSONObject notLoggedIn() throws JSONException {
        return fail(NOT_LOGGED_IN, "请先登录!");
    }

    /** {"list": array} as a result object. */
    static JSONObject list(Object array) throws JSONException {
        return new JSONObject().put("list", array);
    }
}
