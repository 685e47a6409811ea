// Stand-in server (not part of the app): the public bookmarks API (home/work, folders, spots, destinations).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.Http.Reply;

final class PublicApi {
    private PublicApi() {}

    static final String[] SPOT_FIELDS = {"folderId", "lon", "lat", "prefCode", "cityCode", "name", "yomi", "zipCode", "address",
        "tel", "memo", "url", "genreCodeL", "genreCodeM", "genreCodeS", "genreCodeSS", "spotCode", "groupCode", "chainCode", "recordSeq"};
    static final String[] DESTINATION_FIELDS = {"lon", "lat", "prefCode", "cityCode", "name", "yomi", "zipCode", "address",
        "tel", "memo", "url", "genreCodeL", "genreCodeM", "genreCodeS", "genreCodeSS", "genreName", "spotCode", "groupCode", "chainCode", "recordSeq"};
    static final String[] HOME_WORK_FIELDS = {"lon", "lat", "address"};

    private static final String BASE = "/api/bookmarks/v1/";

    /** The given fields of src that are present (a JSON null included). */
    static JsonObject pick(JsonObject src, String[] fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) if (src.has(f)) o.add(f, src.get(f));
        return o;
    }

    static Reply handle(Store s, Http r) {
        if (!r.path.startsWith(BASE)) return null;
        String[] seg = r.path.substring(BASE.length()).split("/");
        String owner = AuthApi.owner(s, r);
        Store.UserData d = s.data.get(owner);
        String id = seg.length > 1 ? seg[1] : null;
        if (seg.length > 2) return null;
        switch (seg[0]) {
            case "homeandwork":
                if (id != null || !r.method.equals("GET")) return null;
                JsonArray all = new JsonArray();
                d.homeAndWork.values().forEach(all::add);
                return Reply.json(all);
            case "home":
            case "work":
                return id == null ? homeOrWork(s, r, d, seg[0]) : null;
            case "folders":
                return folders(s, r, d, id);
            case "spots":
                return spots(s, r, d, id);
            case "destinations":
                return destinations(s, r, d, id);
            default:
                return null;
        }
    }

    static Reply.Failure notFound(String what) {
        return AuthApi.fail(404, "E4042001", what + "が見つかりません");
    }

    static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        return null;
    }

    static void remove(JsonArray list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getAsJsonObject().get("id").getAsString())) {
                list.remove(i);
                return;
            }
        }
    }

    static void checkLonLat(JsonObject o) {
        try {
            double lon = o.get("lon").getAsDouble(), lat = o.get("lat").getAsDouble();
            if (Math.abs(lon) <= 180 && Math.abs(lat) <= 90) return;
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw AuthApi.fail(400, "E4001003", "経度・緯度が正しくありません");
    }

    static void checkLimit(Store s, JsonArray list, String kind) {
        if (list.size() >= s.cfgInt("limits", kind)) throw AuthApi.fail(420, "E4201001", "登録できる件数の上限に達しています");
    }

    // ---- home / work ----

    private static Reply homeOrWork(Store s, Http r, Store.UserData d, String type) {
        JsonObject current = d.homeAndWork.get(type);
        switch (r.method) {
            case "GET":
                if (current == null) throw notFound(type.equals("home") ? "自宅" : "勤務先");
                return Reply.json(current);
            case "POST": {
                JsonObject o = pick(r.json(), HOME_WORK_FIELDS);
                checkLonLat(o);
                String at = s.stamp();
                JsonObject hw = new JsonObject();
                hw.addProperty("type", type);
                for (String k : o.keySet()) hw.add(k, o.get(k));
                hw.addProperty("createdAt", current == null ? at : current.get("createdAt").getAsString());
                hw.addProperty("updatedAt", at);
                d.homeAndWork.put(type, hw);
                reorderHomeFirst(d);
                return Reply.json(hw);
            }
            case "DELETE":
                if (current == null) throw notFound(type.equals("home") ? "自宅" : "勤務先");
                d.homeAndWork.remove(type);
                return Reply.noContent();
            default:
                return null;
        }
    }

    private static void reorderHomeFirst(Store.UserData d) {
        JsonObject home = d.homeAndWork.remove("home"), work = d.homeAndWork.remove("work");
        if (home != null) d.homeAndWork.put("home", home);
        if (work != null) d.homeAndWork.put("work", work);
    }

    // ---- folders ----

    private static Reply folders(Store s, Http r, Store.UserData d, String id) {
        if (id == null) {
            switch (r.method) {
                case "GET":
                    return Reply.json(d.folders);
                case "POST": {
                    JsonObject b = r.json();
                    checkLimit(s, d.folders, "folders");
                    JsonObject f = new JsonObject();
                    f.addProperty("id", s.newId());
                    f.addProperty("type", folderType(b));
                    f.addProperty("name", folderName(b));
                    String at = s.stamp();
                    f.addProperty("createdAt", at);
                    f.addProperty("updatedAt", at);
                    d.folders.add(f);
                    return Reply.json(f);
                }
                default:
                    return null;
            }
        }
        JsonObject f = find(d.folders, id);
        if (f == null) throw notFound("フォルダ");
        switch (r.method) {
            case "GET":
                return Reply.json(f);
            case "PATCH": {
                JsonObject b = r.json();
                f.addProperty("type", folderType(b));
                f.addProperty("name", folderName(b));
                f.addProperty("updatedAt", s.stamp());
                return Reply.json(f);
            }
            case "DELETE": {
                boolean withContent = "1".equals(r.q("content"));
                for (int i = d.spots.size() - 1; i >= 0; i--) {
                    JsonObject spot = d.spots.get(i).getAsJsonObject();
                    JsonElement folderId = spot.get("folderId");
                    if (folderId == null || folderId.isJsonNull() || !id.equals(folderId.getAsString())) continue;
                    if (withContent) d.spots.remove(i);
                    else spot.add("folderId", JsonNull.INSTANCE);
                }
                remove(d.folders, id);
                return Reply.noContent();
            }
            default:
                return null;
        }
    }

    private static String folderType(JsonObject b) {
        String t = AuthApi.str(b, "type");
        if (t == null) return "1";
        if (!t.equals("1") && !t.equals("2")) throw AuthApi.fail(400, "E4001004", "フォルダの種類が正しくありません");
        return t;
    }

    private static String folderName(JsonObject b) {
        String n = AuthApi.str(b, "name");
        if (n == null || n.isBlank()) throw AuthApi.fail(400, "E4001005", "フォルダ名が入力されていません");
        return n;
    }

    // ---- spots ----

    private static void checkFolder(Store.UserData d, JsonObject spot) {
        JsonElement folderId = spot.get("folderId");
        if (folderId != null && !folderId.isJsonNull() && find(d.folders, folderId.getAsString()) == null) throw notFound("フォルダ");
    }

    private static Reply spots(Store s, Http r, Store.UserData d, String id) {
        if (id == null) {
            switch (r.method) {
                case "GET":
                    return Reply.json(sortedSpots(d.spots, r));
                case "POST": {
                    JsonObject spot = pick(r.json(), SPOT_FIELDS);
                    checkLonLat(spot);
                    checkFolder(d, spot);
                    checkLimit(s, d.spots, "spots");
                    if (!spot.has("folderId")) spot.add("folderId", JsonNull.INSTANCE);
                    spot.addProperty("id", s.newId());
                    String at = s.stamp();
                    spot.addProperty("createdAt", at);
                    spot.addProperty("updatedAt", at);
                    d.spots.add(spot);
                    return Reply.json(spot);
                }
                default:
                    return null;
            }
        }
        JsonObject spot = find(d.spots, id);
        if (spot == null) throw notFound("スポット");
        switch (r.method) {
            case "GET":
                return Reply.json(spot);
            case "PATCH": {
                JsonObject changed = spot.deepCopy();
                JsonObject b = pick(r.json(), SPOT_FIELDS);
                for (String k : b.keySet()) changed.add(k, b.get(k));
                checkLonLat(changed);
                checkFolder(d, changed);
                for (String k : b.keySet()) spot.add(k, b.get(k));
                spot.addProperty("updatedAt", s.stamp());
                return Reply.json(spot);
            }
            case "DELETE":
                remove(d.spots, id);
                return Reply.noContent();
            default:
                return null;
        }
    }

    /** sort 1 created, 2 updated, 3 reading (aiueo), 4 distance from lon/lat; order 1 ascending, 2 descending. */
    private static JsonArray sortedSpots(JsonArray spots, Http r) {
        String sort = r.q("sort") == null ? "1" : r.q("sort");
        boolean desc = "2".equals(r.q("order"));
        List<JsonObject> list = new ArrayList<>();
        spots.forEach(e -> list.add(e.getAsJsonObject()));
        Comparator<JsonObject> byId = Comparator.comparingLong(o -> Long.parseLong(o.get("id").getAsString()));
        Comparator<JsonObject> c;
        switch (sort) {
            case "1":
                c = Comparator.comparing((JsonObject o) -> time(o, "createdAt")).thenComparing(byId);
                break;
            case "2":
                c = Comparator.comparing((JsonObject o) -> time(o, "updatedAt")).thenComparing(byId);
                break;
            case "3":
                c = Comparator.comparing(PublicApi::reading).thenComparing(byId);
                break;
            case "4": {
                double lon, lat;
                try {
                    lon = Double.parseDouble(r.q("lon"));
                    lat = Double.parseDouble(r.q("lat"));
                } catch (RuntimeException e) {
                    throw AuthApi.fail(400, "E4001003", "経度・緯度が正しくありません");
                }
                c = Comparator.comparingDouble((JsonObject o) -> Geo.distance(lon, lat, o.get("lon").getAsDouble(), o.get("lat").getAsDouble()))
                        .thenComparing(byId);
                break;
            }
            default:
                throw AuthApi.fail(400, "E4001006", "並び順の指定が正しくありません");
        }
        list.sort(desc ? c.reversed() : c);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static LocalDateTime time(JsonObject o, String key) {
        LocalDateTime t = Geo.parseLoose(AuthApi.str(o, key));
        return t == null ? LocalDateTime.MIN : t;
    }

    private static String reading(JsonObject o) {
        String y = AuthApi.str(o, "yomi");
        if (y == null || y.isEmpty()) y = AuthApi.str(o, "name");
        return y == null || y.isEmpty() ? "\uffff" : Geo.norm(y);
    }

    // ---- destinations ----

    private static Reply destinations(Store s, Http r, Store.UserData d, String id) {
        if (id == null) {
            switch (r.method) {
                case "GET":
                    return Reply.json(d.destinations);
                case "POST": {
                    JsonObject dest = pick(r.json(), DESTINATION_FIELDS);
                    checkLonLat(dest);
                    checkLimit(s, d.destinations, "destinations");
                    dest.addProperty("id", s.newId());
                    String at = s.stamp();
                    dest.addProperty("createdAt", at);
                    dest.addProperty("updatedAt", at);
                    JsonArray list = new JsonArray();
                    list.add(dest);
                    list.addAll(d.destinations);
                    while (d.destinations.size() > 0) d.destinations.remove(0);
                    d.destinations.addAll(list);
                    return Reply.json(dest);
                }
                case "DELETE":
                    while (d.destinations.size() > 0) d.destinations.remove(0);
                    return Reply.noContent();
                default:
                    return null;
            }
        }
        JsonObject dest = find(d.destinations, id);
        if (dest == null) throw notFound("目的地");
        switch (r.method) {
            case "GET":
                return Reply.json(dest);
            case "PATCH": {
                JsonObject b = pick(r.json(), DESTINATION_FIELDS);
                JsonObject changed = dest.deepCopy();
                for (String k : b.keySet()) changed.add(k, b.get(k));
                checkLonLat(changed);
                for (String k : b.keySet()) dest.add(k, b.get(k));
                dest.addProperty("updatedAt", s.stamp());
                return Reply.json(dest);
            }
            case "DELETE":
                remove(d.destinations, id);
                return Reply.noContent();
            default:
                return null;
        }
    }
}
