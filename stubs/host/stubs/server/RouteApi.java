// Stand-in server (not part of the app): the route API GET /v1/driveplan. A drive plan computed from the points:
// great-circle distance times a detour factor, toll roads on long legs when allowed, speeds per road kind,
// the schedule from the first point's start and each stay, and tolls by distance and car type.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import stubs.server.Http.Reply;

final class RouteApi {
    private RouteApi() {}

    static Reply handle(Store s, Http r) {
        if (!r.path.equals("/v1/driveplan") || !r.method.equals("GET")) return null;
        return Reply.json(drivePlan(s, r));
    }

    private static Reply.Failure bad(String what) {
        return new Reply.Failure(Reply.text(400, "invalid parameter: " + what));
    }

    private static double[] lonLat(String v, String what) {
        String[] p = v == null ? new String[0] : v.split(",");
        try {
            return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            throw bad(what);
        }
    }

    private static int intParam(Http r, String key, int def) {
        String v = r.q(key);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw bad(key);
        }
    }

    private static JsonObject dateTime(Store s, LocalDateTime t) {
        JsonObject o = new JsonObject();
        o.addProperty("date", s.format(t, "routeDate"));
        o.addProperty("time", s.format(t, "routeTime"));
        return o;
    }

    private static JsonObject toll(long yen) {
        JsonObject o = new JsonObject();
        o.addProperty("toll", yen);
        return o;
    }

    private static JsonObject shape(int leg, int roadType, double[] a, double[] b) {
        JsonArray points = new JsonArray();
        for (double[] p : new double[][] {a, b}) {
            JsonObject lonLat = new JsonObject();
            lonLat.addProperty("lon", p[0]);
            lonLat.addProperty("lat", p[1]);
            points.add(lonLat);
        }
        JsonObject info = new JsonObject();
        info.addProperty("roadType", roadType);
        info.addProperty("dataId", leg);
        info.addProperty("info", 0);
        JsonObject o = new JsonObject();
        o.addProperty("type", 1);
        o.add("shapePoints", points);
        o.add("shapeInfo", info);
        return o;
    }

    private static double[] along(double[] a, double[] b, double f) {
        return new double[] {a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f};
    }

    private static long round10(double yen) {
        return Math.round(yen / 10.0) * 10;
    }

    static JsonObject drivePlan(Store s, Http r) {
        List<double[]> points = new ArrayList<>();
        points.add(lonLat(r.q("start"), "start"));
        if (r.q("via") != null && !r.q("via").isEmpty()) {
            for (String v : r.q("via").split("\\|")) points.add(lonLat(v, "via"));
        }
        points.add(lonLat(r.q("destination"), "destination"));
        String[] plan = r.q("driveplan") == null ? new String[0] : r.q("driveplan").split("\\|");
        if (plan.length != points.size()) throw bad("driveplan");
        int[] pins = new int[plan.length], stays = new int[plan.length];
        LocalDateTime[] given = new LocalDateTime[plan.length];
        for (int i = 0; i < plan.length; i++) {
            String[] f = plan[i].split(",", 3);
            try {
                pins[i] = Integer.parseInt(f[0].trim());
                stays[i] = Integer.parseInt(f[1].trim());
            } catch (RuntimeException e) {
                throw bad("driveplan");
            }
            given[i] = f.length > 2 ? Geo.parseLoose(f[2]) : null;
        }
        if (given[0] == null) throw bad("driveplan");

        JsonObject status = new JsonObject();
        for (double[] p : points) {
            // Outside Japan's land area no road reaches the point.
            if (p[0] < 122 || p[0] > 154 || p[1] < 20 || p[1] > 46) {
                status.addProperty("status", "[I00101]経路が見つかりませんでした");
                return status;
            }
        }

        int priority = intParam(r, "priority", 0), tollway = intParam(r, "tollway", 0), smartIc = intParam(r, "smartic", 0);
        double normal = intParam(r, "normalspeed", 30), highway = intParam(r, "highwayspeed", 80);
        JsonObject route = s.config.getAsJsonObject("route");
        double carRate = route.getAsJsonObject("carTypeRate").has(String.valueOf(intParam(r, "cartype", 1)))
                ? route.getAsJsonObject("carTypeRate").get(String.valueOf(intParam(r, "cartype", 1))).getAsDouble() : 1.0;
        double detour = (priority == 1 || priority == 2) ? route.get("detourDistance").getAsDouble() : route.get("detour").getAsDouble();
        double tollMinKm = tollway == 1 ? route.get("tollPriorityMinKm").getAsDouble() : route.get("tollMinKm").getAsDouble();
        double accessKm = route.get(smartIc == 1 ? "smartIcAccessKm" : "accessKm").getAsDouble();

        JsonArray shapes = new JsonArray(), sections = new JsonArray();
        long[] sectionSeconds = new long[points.size()];
        long totalMeters = 0, totalSeconds = 0, cash = 0, etc = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            double straightKm = Geo.distance(a[0], a[1], b[0], b[1]) / 1000.0;
            double km = straightKm * detour;
            boolean useToll = tollway != 2 && straightKm >= tollMinKm;
            double seconds;
            if (useToll) {
                double access = Math.min(accessKm, km / 4);
                double tollKm = km - 2 * access;
                seconds = 2 * access / normal * 3600 + tollKm / highway * 3600;
                long legCash = round10((route.get("tollBase").getAsDouble() + route.get("tollPerKm").getAsDouble() * tollKm) * carRate);
                cash += legCash;
                etc += round10(legCash * route.get("etcRate").getAsDouble());
                double f = access / km;
                shapes.add(shape(i, 1, a, along(a, b, f)));
                shapes.add(shape(i, 2, along(a, b, f), along(a, b, 1 - f)));
                shapes.add(shape(i, 1, along(a, b, 1 - f), b));
            } else {
                seconds = km / normal * 3600;
                shapes.add(shape(i, 1, a, b));
            }
            sectionSeconds[i] = Math.round(seconds);
            sections.add(sectionSeconds[i]);
            totalMeters += Math.round(km * 1000);
            totalSeconds += sectionSeconds[i];
        }

        JsonArray plans = new JsonArray();
        LocalDateTime start = given[0], firstDeparture = given[0].plusMinutes(stays[0]);
        LocalDateTime departure = null;
        for (int i = 0; i < points.size(); i++) {
            boolean changed = false;
            if (i > 0) {
                LocalDateTime arrival = departure.plusMinutes((sectionSeconds[i - 1] + 59) / 60);
                if (pins[i] == 1 && given[i] != null && !given[i].isBefore(arrival)) {
                    start = given[i];
                } else {
                    start = arrival;
                    changed = pins[i] == 1;
                }
            }
            departure = start.plusMinutes(stays[i]);
            JsonObject p = new JsonObject();
            p.addProperty("type", i == 0 ? "start" : i == points.size() - 1 ? "destination" : "via");
            p.addProperty("stayingTimePin", String.valueOf(pins[i]));
            p.addProperty("stayingTimePinChange", changed ? "1" : "0");
            p.add("stayingStartTime", dateTime(s, start));
            p.addProperty("stayingTime", String.valueOf(stays[i]));
            p.addProperty("sectionTime", i + 1 < points.size() ? sectionSeconds[i] : 0);
            plans.add(p);
        }

        JsonObject summary = new JsonObject();
        summary.addProperty("totalDistance", totalMeters);
        summary.addProperty("totalTravelTime", totalSeconds);
        summary.add("totalToll", toll(cash));
        summary.add("totalTollEtc", toll(etc));
        summary.add("departureTime", dateTime(s, firstDeparture));
        summary.add("sectionTime", sections);

        JsonObject o = new JsonObject();
        o.addProperty("routeId", s.newRouteId());
        o.addProperty("status", "success");
        o.add("summary", summary);
        o.add("shape", shapes);
        o.add("driveplan", plans);
        return o;
    }
}
