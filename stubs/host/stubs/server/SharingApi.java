// Stand-in server (not part of the app): the sharing API (genre list, free-word / nearby search, address list,
// spot detail, usage tally) and reverse geocoding, all computed from the seeded places and addresses.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubs.server.Http.Reply;

final class SharingApi {
    private SharingApi() {}

    static Reply handle(Store s, Http r) {
        if (!r.method.equals("GET")) return null;
        String path = s.config.get("sharingPath").getAsString();
        String api = "/api/common/" + path + "/";
        if (r.path.equals("/data/common/" + path + "/genre/genrelist.xml")) return Reply.xml(genreXml(s));
        if (r.path.equals("/api/common/mf18p/json_m")) return reverseGeocode(s, r);
        if (!r.path.startsWith(api)) return null;
        switch (r.path.substring(api.length())) {
            case "search/frw":
                return Reply.json(freeWord(s, r));
            case "search/lst":
                return Reply.json(addressList(s, r));
            case "search/dtl":
                return detail(s, r);
            case "tallyusage.php":
                return tally(s, r);
            default:
                return null;
        }
    }

    // ---- genres ----

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String genreXml(Store s) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gl>\n");
        x.append("  <version>").append(s.genres.get("version").getAsLong()).append("</version>\n");
        for (JsonElement e : s.genres.getAsJsonArray("genres")) {
            JsonObject g1 = e.getAsJsonObject();
            String type = g1.get("type").getAsString();
            x.append("  <g1 name=\"").append(esc(g1.get("name").getAsString())).append("\" code=\"").append(g1.get("code").getAsString())
                    .append("\" type=\"").append(type).append("\">\n");
            for (JsonElement c : g1.getAsJsonArray("children")) {
                JsonObject g2 = c.getAsJsonObject();
                x.append("    <g2 name=\"").append(esc(g2.get("name").getAsString())).append("\" code=\"").append(g2.get("code").getAsString())
                        .append("\" type=\"").append(type).append("\"/>\n");
            }
            x.append("  </g1>\n");
        }
        return x.append("</gl>\n").toString();
    }

    /** Genre code to {name, parent code ("0" for a top genre)}. */
    private static Map<String, String[]> genreIndex(Store s) {
        Map<String, String[]> m = new HashMap<>();
        for (JsonElement e : s.genres.getAsJsonArray("genres")) {
            JsonObject g1 = e.getAsJsonObject();
            String code = g1.get("code").getAsString();
            m.put(code, new String[] {g1.get("name").getAsString(), "0"});
            for (JsonElement c : g1.getAsJsonArray("children")) {
                m.put(c.getAsJsonObject().get("code").getAsString(), new String[] {c.getAsJsonObject().get("name").getAsString(), code});
            }
        }
        return m;
    }

    private static JsonObject genreInfo(Map<String, String[]> genres, String code) {
        String[] g = genres.get(code);
        JsonArray items = new JsonArray();
        if (g != null) {
            String parent = g[1];
            if (!parent.equals("0")) items.add(genreItem(1, "0", parent, genres.get(parent)[0]));
            items.add(genreItem(parent.equals("0") ? 1 : 2, parent, code, g[0]));
        }
        JsonObject o = new JsonObject();
        o.addProperty("num", items.size());
        o.add("item", items);
        return o;
    }

    private static JsonObject genreItem(int tree, String parent, String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("tree_code", tree);
        o.addProperty("p_genre_key", Integer.parseInt(parent));
        o.addProperty("genre_key", Integer.parseInt(code));
        o.addProperty("name", name);
        o.addProperty("yomi", name);
        return o;
    }

    // ---- addresses ----

    /** One place in the address tree (level 0 prefecture .. 4 banchi) with its joined name. */
    static final class Node {
        int level;
        JsonObject pref, city, town, chome, banchi;
        String name = "", yomi = "", zip;
        double lon, lat;

        JsonObject own() {
            return level == 0 ? pref : level == 1 ? city : level == 2 ? town : level == 3 ? chome : banchi;
        }

        String tyocd() {
            return town == null ? "" : town.get("cd").getAsString() + (chome == null ? "000" : chome.get("cd").getAsString());
        }
    }

    static List<Node> nodes(Store s) {
        List<Node> out = new ArrayList<>();
        for (JsonElement pe : s.addresses.getAsJsonArray("prefectures")) {
            JsonObject pref = pe.getAsJsonObject();
            out.add(node(0, pref, null, null, null, null));
            for (JsonElement ce : Store.arr(pref, "cities")) {
                JsonObject city = ce.getAsJsonObject();
                out.add(node(1, pref, city, null, null, null));
                for (JsonElement te : Store.arr(city, "towns")) {
                    JsonObject town = te.getAsJsonObject();
                    out.add(node(2, pref, city, town, null, null));
                    for (JsonElement he : Store.arr(town, "chome")) {
                        JsonObject chome = he.getAsJsonObject();
                        out.add(node(3, pref, city, town, chome, null));
                        for (JsonElement be : Store.arr(chome, "banchi")) out.add(node(4, pref, city, town, chome, be.getAsJsonObject()));
                    }
                }
            }
        }
        return out;
    }

    private static Node node(int level, JsonObject pref, JsonObject city, JsonObject town, JsonObject chome, JsonObject banchi) {
        Node n = new Node();
        n.level = level;
        n.pref = pref;
        n.city = city;
        n.town = town;
        n.chome = chome;
        n.banchi = banchi;
        StringBuilder name = new StringBuilder(), yomi = new StringBuilder();
        for (JsonObject o : new JsonObject[] {pref, city, town}) {
            if (o == null) continue;
            name.append(o.get("name").getAsString());
            yomi.append(o.get("yomi").getAsString());
        }
        if (chome != null && !chome.get("cd").getAsString().equals("000")) {
            name.append(chome.get("name").getAsString());
            yomi.append(chome.get("yomi").getAsString());
        }
        if (banchi != null) {
            name.append(banchi.get("name").getAsString()).append("番");
            yomi.append(banchi.get("name").getAsString()).append("バン");
        }
        n.name = name.toString();
        n.yomi = yomi.toString();
        n.zip = town != null && town.has("zip") ? town.get("zip").getAsString() : null;
        JsonObject own = n.own();
        n.lon = own.get("lon").getAsDouble();
        n.lat = own.get("lat").getAsDouble();
        return n;
    }

    /** sno 1 cities of ac1, 2 towns of ac2, 3 chome of ac3, 4 banchi of ac3+ac4; sto 1 by code, 2 by reading. */
    private static JsonObject addressList(Store s, Http r) {
        int sno;
        try {
            sno = Integer.parseInt(r.q("sno"));
        } catch (RuntimeException e) {
            throw new Reply.Failure(Reply.json(400, searchStatus(400, 0)));
        }
        String ac1 = r.q("ac1"), ac2 = r.q("ac2"), ac3 = r.q("ac3"), ac4 = r.q("ac4");
        List<Node> rows = new ArrayList<>();
        for (Node n : nodes(s)) {
            if (n.level != sno || sno < 1 || sno > 4) continue;
            if (!n.pref.get("cd").getAsString().equals(ac1)) continue;
            if (sno >= 2 && !n.city.get("cd").getAsString().equals(ac2)) continue;
            if (sno >= 3 && !n.town.get("cd").getAsString().equals(ac3)) continue;
            if (sno >= 4 && !n.chome.get("cd").getAsString().equals(ac4)) continue;
            rows.add(n);
        }
        Comparator<Node> c = "1".equals(r.q("sto"))
                ? Comparator.comparing((Node n) -> n.own().get("cd").getAsString())
                : Comparator.comparing((Node n) -> Geo.norm(n.own().get("yomi") == null ? n.own().get("name").getAsString() : n.own().get("yomi").getAsString()));
        rows.sort(c);
        JsonArray results = new JsonArray();
        for (Node n : rows) {
            JsonObject own = n.own();
            JsonObject a = new JsonObject();
            a.addProperty("level", n.level);
            a.addProperty("name", own.get("name").getAsString());
            a.addProperty("yomi", own.has("yomi") ? own.get("yomi").getAsString() : own.get("name").getAsString());
            a.addProperty("prefcd", n.pref.get("cd").getAsString());
            a.addProperty("citycd", n.city.get("cd").getAsString());
            a.addProperty("tyocd", n.level >= 2 ? n.tyocd() : "");
            a.addProperty("bancd", n.banchi == null ? "" : n.banchi.get("cd").getAsString());
            a.addProperty("lon", n.lon);
            a.addProperty("lat", n.lat);
            results.add(a);
        }
        JsonObject o = searchStatus(200, results.size());
        o.add("results", results);
        return o;
    }

    private static JsonObject searchStatus(int status, int hit) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("hit", hit);
        o.addProperty("number", hit);
        return o;
    }

    private static Reply reverseGeocode(Store s, Http r) {
        String[] ll = r.q("lonlat") == null ? new String[0] : r.q("lonlat").split(",");
        double lon, lat;
        try {
            lon = Double.parseDouble(ll[0].trim());
            lat = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "[I00202]経度緯度が正しくありません");
            return Reply.json(o);
        }
        Node best = null;
        double bestD = Double.MAX_VALUE;
        for (Node n : nodes(s)) {
            if (n.level < 1) continue;
            double d = Geo.distance(lon, lat, n.lon, n.lat);
            // The finer node wins a near tie, so a point on a chome gets the chome, not its town.
            if (d < bestD - 1 || (Math.abs(d - bestD) <= 1 && best != null && n.level > best.level)) {
                best = n;
                bestD = d;
            }
        }
        JsonObject o = new JsonObject();
        if (best == null || bestD > s.config.get("reverseGeocodeMaxMeters").getAsDouble()) {
            o.addProperty("status", "[I00201]住所が見つかりません");
            return Reply.json(o);
        }
        o.addProperty("status", "success");
        o.addProperty("address", best.name);
        o.addProperty("zipcode", best.zip == null ? "" : best.zip);
        return Reply.json(o);
    }

    // ---- search ----

    private static JsonObject ipc(double lon, double lat, JsonObject props) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", "Point");
        JsonArray coordinates = new JsonArray();
        coordinates.add(lon);
        coordinates.add(lat);
        geometry.add("coordinates", coordinates);
        JsonObject o = new JsonObject();
        o.add("geometry", geometry);
        o.add("properties", props);
        return o;
    }

    private static Map<String, JsonObject[]> prefCity(Store s) {
        Map<String, JsonObject[]> m = new HashMap<>();
        for (Node n : nodes(s)) if (n.level == 1) m.put(n.pref.get("cd").getAsString() + "-" + n.city.get("cd").getAsString(), new JsonObject[] {n.pref, n.city});
        return m;
    }

    private static JsonObject baseProps(Map<String, JsonObject[]> prefCity, JsonObject place, String name, String yomi) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("yomi", yomi);
        JsonObject[] pc = place == null ? null : prefCity.get(AuthApi.str(place, "pref") + "-" + AuthApi.str(place, "city"));
        if (pc != null) {
            p.add("prefcode", pc[0].get("cd"));
            p.addProperty("citycode", pc[1].get("cd").getAsString());
            p.add("prefname", pc[0].get("name"));
            p.add("cityname", pc[1].get("name"));
            p.add("prefyomi", pc[0].get("yomi"));
            p.add("cityyomi", pc[1].get("yomi"));
        }
        p.addProperty("acccode", 1);
        p.addProperty("info_flag", 0);
        p.addProperty("mjrgrpcode", 0);
        p.addProperty("serial_id", 0);
        p.addProperty("feature", "");
        p.addProperty("info_source", "");
        return p;
    }

    /** A seeded spot (or station, without a detail key) as IPCData. */
    private static JsonObject placeItem(Map<String, String[]> genres, Map<String, JsonObject[]> prefCity, JsonObject place, int serial) {
        JsonObject p = baseProps(prefCity, place, place.get("name").getAsString(), place.get("yomi").getAsString());
        p.add("address", place.get("address"));
        if (place.has("zip")) p.add("zipcode", place.get("zip"));
        if (place.has("tel")) p.add("tel", place.get("tel"));
        String genre = place.get("genre").getAsString();
        p.addProperty("genre_key", genre);
        p.add("genre_info", genreInfo(genres, genre));
        p.addProperty("serial_id", serial);
        if (place.has("grp")) {
            p.add("grpcode", place.get("grp"));
            p.add("chaincode", place.get("chain"));
            p.add("record_seq", place.get("seq"));
            p.addProperty("mjrgrpcode", place.get("grp").getAsInt() / 1000);
            p.add("feature", place.get("feature"));
            p.add("info_source", place.get("infoSource"));
        }
        if (place.has("routePoint")) {
            JsonObject rp = place.getAsJsonObject("routePoint");
            JsonObject seq = new JsonObject();
            seq.addProperty("pst_attcode", "1");
            seq.addProperty("rsp_type", 1);
            seq.addProperty("priority", 1);
            seq.add("lon", rp.get("lon"));
            seq.add("lat", rp.get("lat"));
            JsonArray items = new JsonArray();
            items.add(seq);
            JsonObject route = new JsonObject();
            route.addProperty("num", 1);
            route.add("item", items);
            p.add("route_point", route);
        }
        return ipc(place.get("lon").getAsDouble(), place.get("lat").getAsDouble(), p);
    }

    private static final class Hit {
        final JsonObject item;
        final String sortKey;
        final double distance;

        Hit(JsonObject item, String sortKey, double distance) {
            this.item = item;
            this.sortKey = sortKey;
            this.distance = distance;
        }
    }

    /** Keyword search over the asked resources, or nearby search (m, rad, g) over spots. */
    private static JsonObject freeWord(Store s, Http r) {
        List<String> words = Geo.words(r.q("w"));
        int num = r.q("num") == null ? 50 : Integer.parseInt(r.q("num"));
        double[] center = null;
        if (r.q("m") != null) {
            String[] m = r.q("m").trim().split("[\\s,]+");
            try {
                center = new double[] {Double.parseDouble(m[0]), Double.parseDouble(m[1])};
            } catch (RuntimeException e) {
                throw new Reply.Failure(Reply.json(400, searchStatus(400, 0)));
            }
        }
        double rad = r.q("rad") == null ? 10000 : Double.parseDouble(r.q("rad"));
        String g = r.q("g");
        boolean byDistance = center != null && "2".equals(r.q("sto"));
        Map<String, String[]> genres = genreIndex(s);
        Map<String, JsonObject[]> prefCity = prefCity(s);
        Map<String, List<Hit>> byResource = new LinkedHashMap<>();
        String rsc = r.q("rsc") == null ? "" : r.q("rsc");
        for (String resource : rsc.trim().split("\\s+")) {
            if (resource.isEmpty()) continue;
            List<Hit> hits = new ArrayList<>();
            switch (resource) {
                case "IpcWebSpotAll": {
                    List<JsonObject> candidates = new ArrayList<>();
                    Store.arr(s.places, "spots").forEach(e -> candidates.add(e.getAsJsonObject()));
                    // Nearby search takes stations as spots too, so the station genre finds them.
                    if (center != null) Store.arr(s.places, "stations").forEach(e -> candidates.add(e.getAsJsonObject()));
                    int serial = 0;
                    for (JsonObject place : candidates) {
                        serial++;
                        String genre = place.get("genre").getAsString();
                        if (g != null && !g.isEmpty() && !g.equals(genre) && !g.equals(genres.containsKey(genre) ? genres.get(genre)[1] : "")) continue;
                        String name = place.get("name").getAsString(), yomi = place.get("yomi").getAsString();
                        if (center == null || !words.isEmpty()) {
                            if (!Geo.matches(words, name, yomi, AuthApi.str(place, "tel"))) continue;
                        }
                        double d = center == null ? 0 : Geo.distance(center[0], center[1], place.get("lon").getAsDouble(), place.get("lat").getAsDouble());
                        if (center != null && d > rad) continue;
                        JsonObject item = placeItem(genres, prefCity, place, serial);
                        item.getAsJsonObject("properties").addProperty("distance", (int) Math.round(d));
                        hits.add(new Hit(item, Geo.norm(yomi), d));
                    }
                    break;
                }
                case "IpcWebStation": {
                    int serial = 0;
                    for (JsonElement e : Store.arr(s.places, "stations")) {
                        JsonObject place = e.getAsJsonObject();
                        serial++;
                        if (!Geo.matches(words, place.get("name").getAsString(), place.get("yomi").getAsString())) continue;
                        hits.add(new Hit(placeItem(genres, prefCity, place, serial), Geo.norm(place.get("yomi").getAsString()), 0));
                    }
                    break;
                }
                case "Gousrch2": {
                    for (Node n : nodes(s)) {
                        if (n.level < 1 || n.level > 3 || !Geo.matches(words, n.name, n.yomi)) continue;
                        hits.add(new Hit(addressItem(prefCity, n), n.level + Geo.norm(n.yomi), 0));
                    }
                    break;
                }
                case "IpcWebZipcode": {
                    String digits = r.q("w") == null ? "" : Geo.norm(r.q("w")).replaceAll("[-〒ー‐]", "");
                    if (digits.length() < 3 || !digits.matches("\\d+")) break;
                    for (Node n : nodes(s)) {
                        if (n.level != 2 || n.zip == null || !n.zip.startsWith(digits)) continue;
                        hits.add(new Hit(addressItem(prefCity, n), n.zip, 0));
                    }
                    break;
                }
                default:
                    break;
            }
            hits.sort(byDistance ? Comparator.comparingDouble((Hit h) -> h.distance) : Comparator.comparing((Hit h) -> h.sortKey));
            byResource.put(resource, hits);
        }
        JsonArray resources = new JsonArray();
        int total = 0, returned = 0;
        for (Map.Entry<String, List<Hit>> e : byResource.entrySet()) {
            List<Hit> hits = e.getValue();
            JsonArray items = new JsonArray();
            for (int i = 0; i < hits.size() && i < num; i++) items.add(hits.get(i).item);
            JsonObject res = new JsonObject();
            res.addProperty("name", e.getKey());
            res.addProperty("status", hits.isEmpty() ? 204 : 200);
            res.addProperty("hit", hits.size());
            res.addProperty("number", items.size());
            res.addProperty("output_pos", 1);
            res.add("item", items);
            resources.add(res);
            total += hits.size();
            returned += items.size();
        }
        JsonObject o = searchStatus(total == 0 ? 204 : 200, total);
        o.addProperty("number", returned);
        o.addProperty("sort", byDistance ? 2 : 1);
        o.add("item", resources);
        return o;
    }

    private static JsonObject addressItem(Map<String, JsonObject[]> prefCity, Node n) {
        JsonObject place = new JsonObject();
        place.addProperty("pref", n.pref.get("cd").getAsString());
        place.addProperty("city", n.city.get("cd").getAsString());
        JsonObject p = baseProps(prefCity, place, n.name, n.yomi);
        p.addProperty("address", n.name);
        if (n.zip != null) p.addProperty("zipcode", n.zip);
        p.add("genre_info", JsonNull.INSTANCE);
        return ipc(n.lon, n.lat, p);
    }

    private static Reply detail(Store s, Http r) {
        String pk = r.q("pk") == null ? "" : r.q("pk");
        Map<String, String[]> genres = genreIndex(s);
        int serial = 0;
        for (JsonElement e : Store.arr(s.places, "spots")) {
            JsonObject place = e.getAsJsonObject();
            serial++;
            if (!pk.equals(place.get("grp").getAsInt() + "-" + place.get("chain").getAsInt() + "-" + place.get("seq").getAsInt())) continue;
            JsonObject ipc = placeItem(genres, prefCity(s), place, serial);
            JsonObject item = new JsonObject();
            item.addProperty("name", "IpcWebSpotAll");
            item.add("geometry", ipc.get("geometry"));
            item.add("properties", ipc.get("properties"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject o = searchStatus(200, 1);
            o.add("item", items);
            return Reply.json(o);
        }
        return Reply.json(404, searchStatus(404, 0));
    }

    // ---- usage tally ----

    private static Reply tally(Store s, Http r) {
        String uuid = r.q("UUID"), member = r.q("MEMBER");
        if (uuid == null || uuid.isEmpty() || !"0100".equals(r.q("TYPE")) || !("MF".equals(member) || "FREE".equals(member))) {
            return Reply.text(400, "NG");
        }
        s.tallyCounts.merge(uuid, 1, Integer::sum);
        return Reply.text(200, "OK");
    }
}
