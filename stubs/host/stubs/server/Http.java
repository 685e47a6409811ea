// Stand-in server (not part of the app): one request as the handlers see it, and the reply they give.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    final String method;
    /** Decoded path (a %2F written by a Retrofit @Path counts as "/"). */
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final String body;
    final String host;
    private final HttpExchange exchange;

    Http(HttpExchange ex) throws IOException {
        exchange = ex;
        method = ex.getRequestMethod().toUpperCase();
        path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "127.0.0.1" : h;
    }

    String q(String key) {
        return query.get(key);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer <token>" header, or null. */
    String bearer() {
        String a = header("Authorization");
        if (a == null || !a.startsWith("Bearer ")) return null;
        return a.substring(7).trim();
    }

    /** The body as a JSON object; a missing or malformed body is a 400. */
    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the 400 below
        }
        throw new Reply.Failure(Reply.error(400, "E4001001", "リクエストの形式が正しくありません"));
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=UTF-8", e.toString());
        }

        static Reply json(JsonElement e) {
            return json(200, e);
        }

        /** The error body the app's ErrorHandlingCallback reads: {"error":{"code","message"}}. */
        static Reply error(int status, String code, String message) {
            JsonObject detail = new JsonObject();
            detail.addProperty("code", code);
            detail.addProperty("message", message);
            JsonObject o = new JsonObject();
            o.add("error", detail);
            return json(status, o);
        }

        static Reply noContent() {
            return new Reply(204, null, null);
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text);
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=UTF-8", html);
        }

        static Reply xml(String xml) {
            return new Reply(200, "application/xml; charset=UTF-8", xml);
        }

        /** Thrown by a handler to answer at once with this reply. */
        static final class Failure extends RuntimeException {
            private static final long serialVersionUID = 1L;
            final transient Reply reply;

            Failure(Reply reply) {
                super("HTTP " + reply.status, null, false, false);
                this.reply = reply;
            }
        }
    }
}
