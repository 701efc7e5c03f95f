/*
 * Part of the backend stand-in server (stands in for the app's REST backend): one incoming request
 * as a handler sees it - path parameters, query, headers, body, and the caller known from the
 * bearer token.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, String> query;
    private final Headers headers;
    private final String body;
    private final JsonObject user;
    private final Store store;

    Req(String method, String path, Map<String, String> params, String rawQuery, Headers headers, String body,
        JsonObject user, Store store) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = parsePairs(rawQuery);
        this.headers = headers;
        this.body = body;
        this.user = user;
        this.store = store;
    }

    public String method() { return method; }

    /** The path after /api/, without the query, e.g. "User/GetByUserId/1001". */
    public String path() { return path; }

    public Store store() { return store; }

    // ---------------------------------------------------------------- path and query

    /** A {name} segment of the route pattern. */
    public String param(String name) { return params.get(name); }

    /** A {name} segment as an int; a non-number answers 400. */
    public int paramInt(String name) {
        return toInt(param(name), "path segment " + name);
    }

    /** A query parameter, name matched ignoring case; null when absent. */
    public String query(String name) {
        String v = query.get(name);
        if (v != null) return v;
        for (Map.Entry<String, String> e : query.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    /** A query parameter as an Integer: null when absent, empty or "null"; 400 when not a number. */
    public Integer queryInt(String name) {
        String v = query(name);
        return blank(v) ? null : toInt(v, "query " + name);
    }

    // ---------------------------------------------------------------- headers

    /** A header, name matched ignoring case; null when absent. */
    public String header(String name) { return headers.getFirst(name); }

    // ---------------------------------------------------------------- body

    /** The body as text (UTF-8), "" when none. */
    public String body() { return body; }

    /** The body as JSON; JSON null when empty. A malformed body answers 400. */
    public JsonElement json() {
        if (body.isBlank()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            throw Reply.fail(400, "Malformed JSON body");
        }
    }

    /** The body as a JSON object; {} when empty. Anything else answers 400. */
    public JsonObject jsonObject() {
        JsonElement e = json();
        if (e.isJsonNull()) return new JsonObject();
        if (!e.isJsonObject()) throw Reply.fail(400, "A JSON object body was expected");
        return e.getAsJsonObject();
    }

    /** The body as x-www-form-urlencoded fields. */
    public Map<String, String> form() { return parsePairs(body); }

    // ---------------------------------------------------------------- caller

    /** The caller's user record (from the bearer token); null on open routes called without a token. */
    public JsonObject user() { return user; }

    /** The caller's userId; 401 when there is no caller. */
    public int userId() {
        if (user == null) throw Reply.fail(401, "Authorization has been denied for this request.");
        return Store.integer(user, "userId");
    }

    /** The caller's role: the X-RX header when given, otherwise the token user's roleId. */
    public String role() {
        String h = header("X-RX");
        return !blank(h) ? h.trim() : Store.str(user, "roleId");
    }

    /** The caller's organisation: the X-ContextID header when given, otherwise the token user's organizationId. */
    public String orgId() {
        String h = header("X-ContextID");
        return !blank(h) ? h.trim() : Store.str(user, "organizationId");
    }

    // ---------------------------------------------------------------- helpers

    /** Null, empty, blank or the text "null" (the app sends unset preferences that way). */
    public static boolean blank(String s) {
        return s == null || s.isBlank() || s.trim().equalsIgnoreCase("null");
    }

    private static int toInt(String v, String what) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw Reply.fail(400, "Not a number: " + what + " = " + v);
        }
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    /** The app does not always encode query values, so a stray % is kept as it is. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
