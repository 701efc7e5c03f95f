/*
 * Stand-in for the app's REST backend (its real server is not available here).
 *
 * A small HTTP server on loopback that answers the paths the app builds: "<base>token" for the
 * password login and "<base>" + resource path for the rest, where <base> is
 * http://127.0.0.1:<port>/api/ (the app's Constants.base_url). Answers are computed from in-memory
 * records (Store), loaded at start from the seed file stubs/server/seed.json (or the file named by
 * the system property "standin.seed"); POST/PUT/DELETE change those records.
 *
 * Paths are registered per app area by a RouteSet (see AREAS); one path is one line:
 *     server.route("GET", "User/GetByUserId/{id}", r -> ...);      // needs "Authorization: Bearer <token>"
 *     server.openRoute("GET", "fileblob/{id}", r -> ...);         // served without a token
 * Patterns are matched segment by segment, literals ignoring case; a trailing "/" is ignored; when
 * several patterns match, the one with more literal segments wins.
 *
 * Run alone: mvn -q test-compile exec:java   (or: java -cp <classes>:<gson jar> standin.server.StandInServer [port])
 * In a test:  StandInServer s = StandInServer.start(0); ... s.baseUrl() ... s.stop();
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** Computes the answer to one request; see Reply for what it may return. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The paths of one app area; registered at start. */
    @FunctionalInterface
    public interface RouteSet {
        void register(StandInServer server);
    }

    /** Every area's routes. A new area file adds itself here. */
    private static final List<RouteSet> AREAS = List.of(
            new CommonRoutes(),
            new AttendanceRoutes(),
            new AssignmentRoutes(),
            new LeaveEventCircularRoutes(),
            new CoverageExamRoutes(),
            new AdminInventoryRoutes(),
            new AdminPeopleRoutes(),
            new ClassFeeCareRoutes());

    private static final boolean LOG_ALL = Boolean.getBoolean("standin.log");

    private final Store store;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    private StandInServer(Store store) {
        this.store = store;
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1 with the seed file; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
    }

    public static StandInServer start(int port, Path seed) throws IOException {
        StandInServer s = new StandInServer(Store.load(seed));
        for (RouteSet area : AREAS) area.register(s);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:<port>/api/", the value for the app's base URL. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public Store store() { return store; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Backend stand-in serving at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- registration

    /** Registers a path that needs a bearer token issued by POST token. */
    public StandInServer route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
        return this;
    }

    /** Registers a path served without a token (the login itself, files fetched by image loaders). */
    public StandInServer openRoute(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
        return this;
    }

    /** A new bearer token for the user (the login route uses it; tests may too). */
    public String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String fullPath = ex.getRequestURI().getPath();
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            reply = dispatch(method, fullPath, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(),
                    new String(in, StandardCharsets.UTF_8));
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, e.toString());
        }
        if (LOG_ALL || reply.status == 404 || reply.status >= 500) {
            System.err.println("standin: " + method + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", reply.contentType);
        reply.headers.forEach(h::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(String method, String fullPath, String rawQuery, Headers headers, String body)
            throws Exception {
        if (!fullPath.toLowerCase().startsWith("/api/")) return Reply.error(404, "Not under /api/: " + fullPath);
        String path = trimSlashes(fullPath.substring(5));
        String[] segs = path.isEmpty() ? new String[0] : path.split("/+");

        Route best = null;
        Map<String, String> bestParams = null;
        boolean otherMethod = false;
        for (Route r : routes) {
            Map<String, String> params = r.match(segs);
            if (params == null) continue;
            if (!r.method.equalsIgnoreCase(method)) {
                otherMethod = true;
                continue;
            }
            if (best == null || r.literals > best.literals) {
                best = r;
                bestParams = params;
            }
        }
        if (best == null) {
            return otherMethod ? Reply.error(405, "Method not allowed: " + method + " " + path)
                    : Reply.error(404, "No route: " + method + " " + path);
        }

        JsonObject user = caller(headers);
        if (!best.open && user == null) return Reply.error(401, "Authorization has been denied for this request.");

        Req req = new Req(method, path, bestParams, rawQuery, headers, body, user, store);
        synchronized (store) {
            Object result = best.handler.handle(req);
            return result instanceof Reply ? (Reply) result : Reply.json(200, result);
        }
    }

    /** The user of a known bearer token, or null. */
    private JsonObject caller(Headers headers) {
        String auth = headers.getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        Integer userId = tokens.get(auth.substring(7).trim());
        if (userId == null) return null;
        synchronized (store) {
            return store.first("users", "userId", userId);
        }
    }

    private static String trimSlashes(String s) {
        int a = 0, b = s.length();
        while (a < b && s.charAt(a) == '/') a++;
        while (b > a && s.charAt(b - 1) == '/') b--;
        return s.substring(a, b);
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            String p = trimSlashes(pattern);
            this.segs = p.isEmpty() ? new String[0] : p.split("/+");
            this.open = open;
            this.handler = handler;
            int n = 0;
            for (String s : segs) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        /** The {name} values when the path fits this pattern, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segs.length) return null;
            Map<String, String> params = new java.util.HashMap<>();
            for (int i = 0; i < segs.length; i++) {
                String s = segs[i];
                if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equalsIgnoreCase(path[i])) return null;
            }
            return params;
        }
    }
}
