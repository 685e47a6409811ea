// Stand-in server (not part of the app): the auth server (login, tokens, user, car navigations, car positions,
// Google token), the navi shadow and the Google calendar list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stubs.server.Http.Reply;

final class AuthApi {
    private AuthApi() {}

    static Reply handle(Store s, Http r) {
        String p = r.path;
        switch (p) {
            case "/api/authorization/v1/local":
                return post(r) ? login(s, r) : null;
            case "/api/authorization/v1/tokens":
                return post(r) ? refresh(s, r) : null;
            case "/api/users/v1/me":
                return get(r) ? me(s, owner(s, r)) : null;
            case "/api/authorization/v1/carpositions":
                return get(r) ? carPositions(s, owner(s, r)) : null;
            case "/api/carnavigations/v1/kenwood":
                return get(r) ? kenwood(s, owner(s, r)) : null;
            case "/api/carnavigations/v1/pioneer":
                return get(r) ? pioneer(s, owner(s, r)) : null;
            case "/api/google/v1/token":
                return googleToken(s, r);
            case "/calendar/v3/users/me/calendarList":
                return get(r) ? calendarList(s, r) : null;
            default:
                break;
        }
        String navi = "/" + s.config.get("naviPath").getAsString() + "/";
        if (get(r) && p.startsWith(navi) && p.endsWith("/shadow")) {
            return shadow(s, owner(s, r), p.substring(navi.length(), p.length() - "/shadow".length()));
        }
        return null;
    }

    static boolean get(Http r) {
        return r.method.equals("GET");
    }

    static boolean post(Http r) {
        return r.method.equals("POST");
    }

    static Reply.Failure fail(int status, String code, String message) {
        return new Reply.Failure(Reply.error(status, code, message));
    }

    /** The login id owning the request's bearer token; 401 otherwise. */
    static String owner(Store s, Http r) {
        String t = r.bearer();
        Store.Token tok = t == null ? null : s.accessTokens.get(t);
        if (tok == null) throw fail(401, "E4011001", "アクセストークンが正しくありません");
        if (!tok.valid(System.currentTimeMillis())) throw fail(401, "E4011002", "アクセストークンの有効期限が切れています");
        return tok.owner;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    // ---- login and tokens ----

    private static Reply login(Store s, Http r) {
        JsonObject b = r.json();
        String id = str(b, "loginid"), pw = str(b, "password");
        if (id == null || id.isEmpty()) throw fail(401, "I4011001", "ログインIDが入力されていません");
        if (pw == null || pw.isEmpty()) throw fail(401, "I4011002", "パスワードが入力されていません");
        long now = System.currentTimeMillis();
        Long lock = s.lockedUntil.get(id);
        if (lock != null && now < lock) throw fail(401, "I4011004", "ログインの失敗が続いたため、しばらくログインできません");
        JsonObject user = s.users.get(id);
        if (user == null || !pw.equals(user.get("password").getAsString())) {
            if (user != null) {
                int failures = s.loginFailures.merge(id, 1, Integer::sum);
                if (failures >= s.cfgInt("login", "maxFailures")) {
                    s.loginFailures.remove(id);
                    s.lockedUntil.put(id, now + s.cfgInt("login", "lockMinutes") * 60000L);
                }
            }
            throw fail(401, "I4011003", "ログインIDまたはパスワードが正しくありません");
        }
        s.loginFailures.remove(id);
        s.lockedUntil.remove(id);
        return Reply.json(issue(s, id));
    }

    private static Reply refresh(Store s, Http r) {
        String rt = str(r.json(), "refresh_token");
        Store.Token tok = rt == null ? null : s.refreshTokens.get(rt);
        if (tok == null || !tok.valid(System.currentTimeMillis())) {
            throw fail(401, "E4011003", "リフレッシュトークンが正しくないか、有効期限が切れています");
        }
        s.refreshTokens.remove(rt);
        return Reply.json(issue(s, tok.owner));
    }

    private static JsonObject issue(Store s, String loginId) {
        long now = System.currentTimeMillis();
        int accessSeconds = s.cfgInt("tokens", "accessSeconds");
        String access = s.newSecret(), refresh = s.newSecret();
        s.accessTokens.put(access, new Store.Token(loginId, now + accessSeconds * 1000L));
        s.refreshTokens.put(refresh, new Store.Token(loginId, now + s.cfgInt("tokens", "refreshDays") * 86400000L));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", accessSeconds);
        return o;
    }

    // ---- user and car navigations ----

    private static Reply me(Store s, String loginId) {
        JsonObject u = s.users.get(loginId);
        JsonObject o = new JsonObject();
        for (String k : new String[] {"userId", "loginId", "nickname", "emailAddress", "role"}) o.add(k, u.get(k));
        JsonObject coop = u.getAsJsonObject("cooperations").deepCopy();
        o.add("cooperations", coop);
        return Reply.json(o);
    }

    private static Reply kenwood(Store s, String loginId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.arr(s.users.get(loginId), "kenwood")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = PublicApi.pick(d, new String[] {"productId", "uuid", "trialFlag", "makerCode", "downloadId", "productName"});
            o.addProperty("updateAt", s.formatInstant(s.seedTime, "timestamp"));
            out.add(o);
        }
        return Reply.json(out);
    }

    private static Reply pioneer(Store s, String loginId) {
        JsonObject u = s.users.get(loginId);
        JsonArray out = new JsonArray();
        JsonElement carrozzeria = u.getAsJsonObject("cooperations").get("forCarrozzeria");
        for (JsonElement e : Store.arr(u, "pioneer")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("userId", u.get("userId"));
            if (carrozzeria != null && carrozzeria.isJsonObject()) o.add("ownersLinkUserId", carrozzeria.getAsJsonObject().get("cooperationId"));
            o.add("deviceNo", d.get("deviceNo"));
            o.add("modelNo", d.get("modelNo"));
            o.addProperty("updateAt", s.formatInstant(s.seedTime, "timestamp"));
            out.add(o);
        }
        return Reply.json(out);
    }

    /** A car's track, newest first: time from minutesAgo, heading from the track itself. */
    private static List<JsonObject> track(Store s, JsonObject user) {
        JsonArray seed = Store.arr(user, "carPositions");
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < seed.size(); i++) {
            JsonObject p = seed.get(i).getAsJsonObject();
            JsonObject from = seed.get(i == 0 ? 0 : i - 1).getAsJsonObject();
            JsonObject to = i == 0 && seed.size() > 1 ? seed.get(1).getAsJsonObject() : p;
            double heading = Geo.bearing(from.get("lon").getAsDouble(), from.get("lat").getAsDouble(),
                    to.get("lon").getAsDouble(), to.get("lat").getAsDouble());
            JsonObject o = p.deepCopy();
            o.addProperty("heading", heading);
            o.addProperty("time", now - p.get("minutesAgo").getAsLong() * 60000L);
            out.add(0, o);
        }
        return out;
    }

    private static Reply carPositions(Store s, String loginId) {
        JsonObject u = s.users.get(loginId);
        JsonObject cyber = u.getAsJsonObject("cooperations").getAsJsonObject("cyber");
        JsonArray devices = Store.arr(u, "pioneer");
        if (cyber == null || !cyber.get("isLinked").getAsBoolean() || devices.size() == 0) {
            throw fail(412, "E4121001", "カーナビと連携していません");
        }
        if (!devices.get(0).getAsJsonObject().get("positionCompatible").getAsBoolean()) {
            throw fail(412, "E4121002", "連携しているカーナビは位置情報に対応していません");
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : track(s, u)) {
            JsonObject o = new JsonObject();
            o.add("lon", p.get("lon"));
            o.add("lat", p.get("lat"));
            o.addProperty("timestamp", s.formatInstant(p.get("time").getAsLong(), "timestamp"));
            o.add("velocity", p.get("velocity"));
            // 0..255, 32 steps per 45 degrees; the app turns it back with (360 - d * 45 / 32 + 180) % 360.
            double h = p.get("heading").getAsDouble();
            o.addProperty("direction", (int) Math.round(((540 - h) % 360) * 32 / 45.0) % 256);
            o.add("roadType", p.get("roadType"));
            o.add("accOffFlg", p.get("accOffFlg"));
            out.add(o);
        }
        return Reply.json(out);
    }

    private static Reply shadow(Store s, String loginId, String modelAndDevice) {
        JsonObject u = s.users.get(loginId);
        for (JsonElement e : Store.arr(u, "kenwood")) {
            JsonObject d = e.getAsJsonObject();
            if (!(d.get("productName").getAsString() + "-" + d.get("uuid").getAsString()).equals(modelAndDevice)) continue;
            JsonArray positions = new JsonArray();
            long latest = 0;
            for (JsonObject p : track(s, u)) {
                JsonObject o = new JsonObject();
                o.add("lon", p.get("lon"));
                o.add("lat", p.get("lat"));
                o.addProperty("measuredAt", s.formatInstant(p.get("time").getAsLong(), "timestamp"));
                // Degrees; the app turns it with (direction + 90) % 360.
                o.addProperty("direction", (int) Math.round(p.get("heading").getAsDouble() + 270) % 360);
                o.add("speed", p.get("velocity"));
                o.add("elevation", d.get("elevation"));
                o.add("accuracy", d.get("accuracy"));
                o.add("roadType", p.get("roadType"));
                o.add("accOff", p.get("accOffFlg"));
                positions.add(o);
                latest = Math.max(latest, p.get("time").getAsLong());
            }
            JsonObject reported = new JsonObject();
            reported.add("maker", d.get("makerCode"));
            reported.add("model", d.get("productName"));
            reported.add("deviceNo", d.get("uuid"));
            reported.add("type", d.get("type"));
            reported.add("positions", positions);
            JsonObject state = new JsonObject();
            state.add("reported", reported);
            JsonObject o = new JsonObject();
            o.add("state", state);
            o.addProperty("version", positions.size());
            o.addProperty("timestamp", (latest == 0 ? System.currentTimeMillis() : latest) / 1000);
            return Reply.json(o);
        }
        throw fail(404, "E4042001", "指定のカーナビが見つかりません");
    }

    // ---- Google ----

    private static Reply googleToken(Store s, Http r) {
        String loginId = owner(s, r);
        String scope = r.method.equals("POST") ? str(r.json(), "scopeType") : r.q("scopeType");
        if (!"calendar".equals(scope)) throw fail(400, "E4001001", "scopeTypeが正しくありません");
        JsonObject link = s.googleLinks.get(loginId);
        switch (r.method) {
            case "GET": {
                if (link == null) return Reply.json(googleInfo("", "", 0));
                if (link.get("revoked").getAsBoolean()) throw fail(401, "E4012001", "Googleアカウントの認証が無効になっています");
                return Reply.json(googleAccess(s, link.get("googleid").getAsString()));
            }
            case "POST": {
                String code = str(r.json(), "authCode");
                String googleId = code == null ? null : s.googleAuthCodes.remove(code);
                if (googleId == null) throw fail(400, "E4001002", "認証コードが正しくありません");
                JsonObject newLink = new JsonObject();
                newLink.addProperty("googleid", googleId);
                newLink.addProperty("revoked", false);
                s.googleLinks.put(loginId, newLink);
                return Reply.json(googleAccess(s, googleId));
            }
            case "DELETE": {
                if (link == null) throw fail(404, "E4041001", "Googleアカウントが登録されていません");
                s.googleLinks.remove(loginId);
                String googleId = link.get("googleid").getAsString();
                s.googleTokens.values().removeIf(t -> t.owner.equals(googleId));
                return Reply.noContent();
            }
            default:
                return null;
        }
    }

    private static JsonObject googleInfo(String googleId, String token, long expiresIn) {
        JsonObject o = new JsonObject();
        o.addProperty("googleid", googleId);
        o.addProperty("access_token", token);
        o.addProperty("expires_in", expiresIn);
        return o;
    }

    /** The Google access token of an account: the current one while valid, else a new one. */
    private static JsonObject googleAccess(Store s, String googleId) {
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Store.Token> e : s.googleTokens.entrySet()) {
            Store.Token t = e.getValue();
            if (t.owner.equals(googleId) && t.expiresAt - now > 600_000L) {
                return googleInfo(googleId, e.getKey(), (t.expiresAt - now) / 1000);
            }
        }
        int seconds = s.cfgInt("tokens", "googleSeconds");
        String token = "ya29." + s.newSecret();
        s.googleTokens.put(token, new Store.Token(googleId, now + seconds * 1000L));
        return googleInfo(googleId, token, seconds);
    }

    /** The Google account of a valid Google access token, or null. */
    static String googleOwner(Store s, String token) {
        Store.Token t = token == null ? null : s.googleTokens.get(token);
        return t != null && t.valid(System.currentTimeMillis()) ? t.owner : null;
    }

    private static Reply calendarList(Store s, Http r) {
        String googleId = googleOwner(s, r.q("access_token"));
        if (googleId == null) {
            // Google's error body for a bad token also carries an errors list and a status field;
            // this one gives only code and message.
            JsonObject err = new JsonObject();
            err.addProperty("code", 401);
            err.addProperty("message", "Invalid Credentials");
            JsonObject o = new JsonObject();
            o.add("error", err);
            return Reply.json(401, o);
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : s.googleAccounts.get(googleId).getAsJsonArray("calendars")) {
            // Each calendar keeps only id, summary and accessRole, and the list has no etag, sync
            // token or page token, which Google's calendarList reply carries.
            items.add(PublicApi.pick(e.getAsJsonObject(), new String[] {"id", "summary", "accessRole"}));
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "calendar#calendarList");
        o.add("items", items);
        return Reply.json(o);
    }
}
