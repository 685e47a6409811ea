// Stand-in server (not part of the app): the in-memory state, seeded from the JSON files in stubs/data/.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    final Path dir;
    final JsonObject config;
    final ZoneId zone;
    /** Read-only seed files. */
    final JsonObject genres, addresses, places, news, pages;

    /** Accounts by login id (seed objects: password, cooperations, devices, car positions). */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Per-user stored data by login id. */
    final Map<String, UserData> data = new HashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Integer> loginFailures = new HashMap<>();
    final Map<String, Long> lockedUntil = new HashMap<>();

    /** Google accounts by googleid (calendars with their events). */
    final Map<String, JsonObject> googleAccounts = new LinkedHashMap<>();
    /** Login id to linked Google link {googleid, revoked}. */
    final Map<String, JsonObject> googleLinks = new HashMap<>();
    /** Issued Google access tokens. */
    final Map<String, Token> googleTokens = new HashMap<>();
    /** One-time auth codes (code to googleid), minted by StandInServer.googleAuthCode. */
    final Map<String, String> googleAuthCodes = new HashMap<>();

    /** tallyusage.php calls per UUID, and every call's query. */
    final Map<String, Integer> tallyCounts = new HashMap<>();

    /** Plan id to its share key, and share key to {login id, plan id}. */
    final Map<String, String> shareKeyOfPlan = new HashMap<>();
    final Map<String, String[]> sharedPlans = new HashMap<>();
    /** Every request answered: "METHOD path status". */
    final List<String> requestLog = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private long lastStamp;
    private int nextId = 1000;
    private int routeSeq;
    final long seedTime = System.currentTimeMillis();

    static final class Token {
        final String owner;
        final long expiresAt;

        Token(String owner, long expiresAt) {
            this.owner = owner;
            this.expiresAt = expiresAt;
        }

        boolean valid(long now) {
            return now < expiresAt;
        }
    }

    static final class UserData {
        final JsonArray folders = new JsonArray();
        final JsonArray spots = new JsonArray();
        final JsonArray destinations = new JsonArray();
        final JsonArray plans = new JsonArray();
        /** "home" / "work" to HomeAndWorkInfo. */
        final Map<String, JsonObject> homeAndWork = new LinkedHashMap<>();
        /** Plan id to {googleid, calendar id} its events are on. */
        final Map<String, String[]> planCalendars = new HashMap<>();
    }

    Store(Path dir) throws IOException {
        this.dir = dir;
        config = read("config.json");
        zone = ZoneId.of(config.get("zone").getAsString());
        genres = read("genres.json");
        addresses = read("addresses.json");
        places = read("places.json");
        news = read("news.json");
        pages = read("pages.json");
        for (JsonElement e : read("users.json").getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String loginId = u.get("loginId").getAsString();
            users.put(loginId, u);
            data.put(loginId, new UserData());
            if (u.has("google") && u.get("google").isJsonObject()) {
                googleLinks.put(loginId, u.getAsJsonObject("google").deepCopy());
            }
        }
        for (JsonElement e : read("google.json").getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            for (JsonElement c : a.getAsJsonArray("calendars")) c.getAsJsonObject().add("events", new JsonArray());
            googleAccounts.put(a.get("googleid").getAsString(), a);
        }
        seedBookmarks(read("bookmarks.json"));
        seedPlans(read("plans.json"));
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---- ids, clocks, formats ----

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    synchronized String newRouteId() {
        return "R" + (++routeSeq);
    }

    String newSecret() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A strictly increasing millisecond clock, so stamps written one after another never tie. */
    synchronized long stampMillis() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    String stamp() {
        return formatInstant(stampMillis(), "timestamp");
    }

    String formatInstant(long millis, String format) {
        return DateTimeFormatter.ofPattern(fmt(format)).format(Instant.ofEpochMilli(millis).atZone(zone));
    }

    String fmt(String key) {
        return config.getAsJsonObject("formats").get(key).getAsString();
    }

    int cfgInt(String group, String key) {
        return config.getAsJsonObject(group).get(key).getAsInt();
    }

    /** Local date-time written in a config format. */
    String format(LocalDateTime t, String format) {
        return DateTimeFormatter.ofPattern(fmt(format)).format(t);
    }

    /** A plan point's startTime (UTC on the wire) as local time; null when unreadable. */
    LocalDateTime planStartLocal(String utc) {
        LocalDateTime t = Geo.parseLoose(utc);
        return t == null ? null : t.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).toLocalDateTime();
    }

    // ---- seeds ----

    private void seedBookmarks(JsonObject seed) {
        long base = seedTime - 24L * 3600 * 1000;
        int n = 0;
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            UserData d = data.get(entry.getKey());
            if (d == null) continue;
            JsonObject s = entry.getValue().getAsJsonObject();
            Map<String, String> folderIds = new HashMap<>();
            for (JsonElement e : arr(s, "folders")) {
                JsonObject f = e.getAsJsonObject();
                String at = formatInstant(base + (n++) * 60000L, "timestamp");
                JsonObject folder = new JsonObject();
                folder.addProperty("id", newId());
                folder.addProperty("type", "1");
                folder.addProperty("name", f.get("name").getAsString());
                folder.addProperty("createdAt", at);
                folder.addProperty("updatedAt", at);
                folderIds.put(f.get("key").getAsString(), folder.get("id").getAsString());
                d.folders.add(folder);
            }
            for (JsonElement e : arr(s, "spots")) {
                JsonObject src = e.getAsJsonObject();
                JsonObject spot = PublicApi.pick(src, PublicApi.SPOT_FIELDS);
                spot.addProperty("folderId", src.has("folder") ? folderIds.get(src.get("folder").getAsString()) : null);
                String at = formatInstant(base + (n++) * 60000L, "timestamp");
                spot.addProperty("id", newId());
                spot.addProperty("createdAt", at);
                spot.addProperty("updatedAt", at);
                d.spots.add(spot);
            }
            for (String type : new String[] {"home", "work"}) {
                if (!s.has(type)) continue;
                JsonObject hw = PublicApi.pick(s.getAsJsonObject(type), PublicApi.HOME_WORK_FIELDS);
                String at = formatInstant(base + (n++) * 60000L, "timestamp");
                hw.addProperty("type", type);
                hw.addProperty("createdAt", at);
                hw.addProperty("updatedAt", at);
                d.homeAndWork.put(type, hw);
            }
            for (JsonElement e : arr(s, "destinations")) {
                JsonObject dest = PublicApi.pick(e.getAsJsonObject(), PublicApi.DESTINATION_FIELDS);
                String at = formatInstant(base + (n++) * 60000L, "timestamp");
                dest.addProperty("id", newId());
                dest.addProperty("createdAt", at);
                dest.addProperty("updatedAt", at);
                d.destinations.add(dest);
            }
        }
    }

    private void seedPlans(JsonObject seed) {
        LocalDate today = LocalDate.now(zone);
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            UserData d = data.get(entry.getKey());
            if (d == null) continue;
            for (JsonElement e : entry.getValue().getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                LocalDate day = today.plusDays(s.get("dayOffset").getAsLong());
                JsonObject plan = new JsonObject();
                plan.addProperty("id", newId());
                plan.addProperty("name", s.get("name").getAsString());
                plan.addProperty("memo", s.has("memo") ? s.get("memo").getAsString() : "");
                plan.addProperty("baseDate", format(day.atStartOfDay(), "planBaseDate"));
                JsonObject settings = new JsonObject();
                settings.addProperty("share", 1);
                settings.addProperty("transfer", 0);
                settings.addProperty("useSearchType", 0);
                settings.addProperty("way", "car");
                settings.addProperty("tollway", 0);
                settings.addProperty("priority", 0);
                settings.addProperty("ferries", 0);
                settings.addProperty("cartype", 1);
                settings.addProperty("smartIc", 0);
                settings.addProperty("normalSpeed", 30);
                settings.addProperty("highwaySpeed", 80);
                settings.addProperty("tollwaySpeed", 50);
                settings.addProperty("useETC", 0);
                if (s.has("settings")) {
                    for (Map.Entry<String, JsonElement> kv : s.getAsJsonObject("settings").entrySet()) settings.add(kv.getKey(), kv.getValue());
                }
                for (Map.Entry<String, JsonElement> kv : settings.entrySet()) plan.add(kv.getKey(), kv.getValue());
                JsonArray points = new JsonArray();
                int order = 0;
                for (JsonElement pe : s.getAsJsonArray("points")) {
                    JsonObject p = pe.getAsJsonObject();
                    JsonObject point = PublicApi.pick(p, new String[] {"name", "lon", "lat", "spotCode", "groupCode", "chainCode", "recordSeq", "rspLon", "rspLat"});
                    point.addProperty("order", order++);
                    point.addProperty("memo", p.has("memo") ? p.get("memo").getAsString() : "");
                    point.addProperty("blankMinutes", 0);
                    LocalDateTime local = day.atTime(LocalTime.parse(p.get("time").getAsString()));
                    LocalDateTime utc = local.atZone(zone).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
                    point.addProperty("startTime", format(utc, "planStart"));
                    point.addProperty("stayMinutes", p.get("stay").getAsInt());
                    point.addProperty("startTimeIsFixed", p.get("fixed").getAsInt());
                    points.add(point);
                }
                plan.add("planpoints", points);
                d.plans.add(plan);
                if (s.has("calendarId")) {
                    String calendarId = s.get("calendarId").getAsString();
                    String googleId = googleLinks.get(entry.getKey()).get("googleid").getAsString();
                    d.planCalendars.put(plan.get("id").getAsString(), new String[] {googleId, calendarId});
                    PlansApi.addEvent(this, googleId, calendarId, plan);
                }
            }
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
