/*
 * Part of the backend stand-in server (stands in for the app's REST backend): an answer with a
 * status other than 200, or raw bytes instead of JSON.
 *
 * A handler returns either a Reply or any other value: a plain value is sent as 200 JSON (Gson,
 * nulls kept), and Java null is sent as the 4-character body null. A handler may also throw
 * Reply.Failure (see fail) to stop with an error answer.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** A JSON answer with any status; body is serialized like a handler's return value. */
    public static Reply json(int status, Object body) {
        return new Reply(status, JSON, Store.GSON.toJson(Store.json(body)).getBytes(StandardCharsets.UTF_8));
    }

    /** An error answer {"message": text}. */
    public static Reply error(int status, String message) {
        return json(status, Store.obj("message", message));
    }

    /** Raw bytes, e.g. a stored file. */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** Adds a response header. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Throw this from a handler to answer with an error: throw Reply.fail(404, "No such batch"). */
    public static Failure fail(int status, String message) {
        return new Failure(error(status, message));
    }

    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Failure(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }
}
