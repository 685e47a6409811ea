// Stand-in server (not part of the app): the public drive-plans API, with share URLs and Google calendar events.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.Http.Reply;

final class PlansApi {
    private PlansApi() {}

    private static final String BASE = "/api/driveplans/v1/plans";

    static Reply handle(Store s, Http r) {
        if (!r.path.equals(BASE) && !r.path.startsWith(BASE + "/")) return null;
        String owner = AuthApi.owner(s, r);
        Store.UserData d = s.data.get(owner);
        String rest = r.path.substring(BASE.length());
        String[] seg = rest.isEmpty() ? new String[0] : rest.substring(1).split("/");
        if (seg.length == 0) {
            switch (r.method) {
                case "GET":
                    return Reply.json(list(s, d, r.q("baseDate")));
                case "POST": {
                    JsonObject plan = checked(r.json());
                    PublicApi.checkLimit(s, d.plans, "plans");
                    plan.addProperty("id", s.newId());
                    d.plans.add(plan);
                    return Reply.json(plan);
                }
                default:
                    return null;
            }
        }
        if (seg.length == 1 && seg[0].equals("shareUrl")) {
            if (!r.method.equals("GET")) return null;
            String id = r.q("id");
            if (id == null || PublicApi.find(d.plans, id) == null) throw PublicApi.notFound("プラン");
            String key = s.shareKeyOfPlan.computeIfAbsent(id, k -> s.newSecret().substring(0, 16));
            s.sharedPlans.put(key, new String[] {owner, id});
            JsonObject o = new JsonObject();
            o.addProperty("shareUrl", "http://" + r.host + "/share/" + key);
            return Reply.json(o);
        }
        String id = seg[0];
        JsonObject plan = PublicApi.find(d.plans, id);
        if (plan == null) throw PublicApi.notFound("プラン");
        if (seg.length == 1) {
            switch (r.method) {
                case "GET":
                    return Reply.json(plan);
                case "PATCH": {
                    JsonObject body = checked(r.json());
                    for (String k : new ArrayList<>(plan.keySet())) if (!k.equals("id")) plan.remove(k);
                    for (String k : body.keySet()) plan.add(k, body.get(k));
                    return Reply.json(plan);
                }
                case "DELETE": {
                    String[] reg = d.planCalendars.remove(id);
                    if (reg != null) removeEvents(s, reg[0], reg[1], id);
                    String key = s.shareKeyOfPlan.remove(id);
                    if (key != null) s.sharedPlans.remove(key);
                    PublicApi.remove(d.plans, id);
                    return Reply.noContent();
                }
                default:
                    return null;
            }
        }
        if (seg.length == 2 && seg[1].equals("transfer") && r.method.equals("PATCH")) {
            JsonElement t = r.json().get("transfer");
            int transfer;
            try {
                transfer = t.getAsInt();
            } catch (RuntimeException e) {
                transfer = -1;
            }
            if (transfer != 0 && transfer != 1) throw AuthApi.fail(400, "E4001007", "transferは0か1で指定してください");
            plan.addProperty("transfer", transfer);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("transfer", transfer);
            return Reply.json(o);
        }
        if (seg.length >= 3 && seg[1].equals("google") && seg[2].equals("calendar")) {
            if (seg.length == 3 && r.method.equals("GET")) {
                String[] reg = d.planCalendars.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("calendarId", reg == null ? "" : reg[1]);
                return Reply.json(o);
            }
            if (seg.length == 4 && seg[3].equals("events")) return events(s, r, owner, d, plan);
        }
        return null;
    }

    /** A plan body as sent by the app, checked; the id never comes from the body. */
    private static JsonObject checked(JsonObject b) {
        String name = AuthApi.str(b, "name");
        if (name == null || name.isBlank()) throw AuthApi.fail(400, "E4001008", "プラン名が入力されていません");
        if (Geo.parseLoose(AuthApi.str(b, "baseDate")) == null) throw AuthApi.fail(400, "E4001009", "基準日が正しくありません");
        JsonArray points = Store.arr(b, "planpoints");
        if (points.size() == 0) throw AuthApi.fail(400, "E4001010", "地点が登録されていません");
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            PublicApi.checkLonLat(p);
            String start = AuthApi.str(p, "startTime");
            if (start != null && !start.isEmpty() && Geo.parseLoose(start) == null) throw AuthApi.fail(400, "E4001011", "出発時刻が正しくありません");
        }
        JsonObject plan = b.deepCopy();
        plan.remove("id");
        return plan;
    }

    /** First start of a plan (local time), or its base date. */
    private static LocalDateTime firstStart(Store s, JsonObject plan) {
        JsonArray points = Store.arr(plan, "planpoints");
        LocalDateTime t = points.size() == 0 ? null : s.planStartLocal(AuthApi.str(points.get(0).getAsJsonObject(), "startTime"));
        if (t == null) t = Geo.parseLoose(AuthApi.str(plan, "baseDate"));
        return t == null ? LocalDateTime.MIN : t;
    }

    /** With baseDate: the plans on or after it, earliest first. Without: all plans, latest first. */
    private static JsonArray list(Store s, Store.UserData d, String baseDate) {
        List<JsonObject> plans = new ArrayList<>();
        LocalDateTime from = baseDate == null ? null : Geo.parseLoose(baseDate);
        if (baseDate != null && from == null) throw AuthApi.fail(400, "E4001009", "基準日が正しくありません");
        for (JsonElement e : d.plans) {
            JsonObject p = e.getAsJsonObject();
            LocalDateTime day = Geo.parseLoose(AuthApi.str(p, "baseDate"));
            if (from == null || (day != null && !day.isBefore(from))) plans.add(p);
        }
        Comparator<JsonObject> c = Comparator.comparing((JsonObject p) -> firstStart(s, p))
                .thenComparingLong(p -> Long.parseLong(p.get("id").getAsString()));
        plans.sort(from == null ? c.reversed() : c);
        JsonArray out = new JsonArray();
        plans.forEach(out::add);
        return out;
    }

    // ---- Google calendar events ----

    private static String linkedGoogle(Store s, String owner) {
        JsonObject link = s.googleLinks.get(owner);
        if (link == null) throw AuthApi.fail(401, "EB00307", "Googleアカウントが連携されていません");
        if (link.get("revoked").getAsBoolean()) throw AuthApi.fail(401, "EB00308", "Googleアカウントの認証が無効になっています");
        return link.get("googleid").getAsString();
    }

    private static Reply events(Store s, Http r, String owner, Store.UserData d, JsonObject plan) {
        String id = plan.get("id").getAsString();
        switch (r.method) {
            case "POST": {
                String calendarId = AuthApi.str(r.json(), "calendarId");
                String googleId = linkedGoogle(s, owner);
                JsonObject calendar = calendar(s, googleId, calendarId);
                String role = calendar == null ? "" : calendar.get("accessRole").getAsString();
                if (!role.equals("owner") && !role.equals("writer")) throw AuthApi.fail(404, "EB00404", "書き込みできるカレンダーが見つかりません");
                String[] old = d.planCalendars.remove(id);
                if (old != null) removeEvents(s, old[0], old[1], id);
                addEvent(s, googleId, calendarId, plan);
                d.planCalendars.put(id, new String[] {googleId, calendarId});
                return Reply.noContent();
            }
            case "DELETE": {
                String[] reg = d.planCalendars.get(id);
                if (reg == null) throw AuthApi.fail(404, "EB00306", "カレンダーに登録されていません");
                linkedGoogle(s, owner);
                removeEvents(s, reg[0], reg[1], id);
                d.planCalendars.remove(id);
                return Reply.noContent();
            }
            default:
                return null;
        }
    }

    static JsonObject calendar(Store s, String googleId, String calendarId) {
        JsonObject account = s.googleAccounts.get(googleId);
        if (account == null || calendarId == null) return null;
        for (JsonElement e : account.getAsJsonArray("calendars")) {
            if (calendarId.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** One event per plan: from the first point's start to the last point's start plus its stay. */
    static void addEvent(Store s, String googleId, String calendarId, JsonObject plan) {
        JsonObject calendar = calendar(s, googleId, calendarId);
        if (calendar == null) return;
        JsonArray points = Store.arr(plan, "planpoints");
        LocalDateTime start = firstStart(s, plan), end = start;
        if (points.size() > 0) {
            JsonObject last = points.get(points.size() - 1).getAsJsonObject();
            LocalDateTime t = s.planStartLocal(AuthApi.str(last, "startTime"));
            if (t != null) end = t.plusMinutes(last.has("stayMinutes") ? last.get("stayMinutes").getAsLong() : 0);
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("id", "ev" + s.newId());
        ev.addProperty("planId", plan.get("id").getAsString());
        ev.addProperty("summary", plan.get("name").getAsString());
        ev.addProperty("start", DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(start));
        ev.addProperty("end", DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(end.isBefore(start) ? start : end));
        calendar.getAsJsonArray("events").add(ev);
    }

    static void removeEvents(Store s, String googleId, String calendarId, String planId) {
        JsonObject calendar = calendar(s, googleId, calendarId);
        if (calendar == null) return;
        JsonArray events = calendar.getAsJsonArray("events");
        for (int i = events.size() - 1; i >= 0; i--) {
            if (planId.equals(events.get(i).getAsJsonObject().get("planId").getAsString())) events.remove(i);
        }
    }
}
