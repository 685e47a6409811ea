// Stand-in server (not part of the app): one HTTP server on 127.0.0.1:80 standing in for every host the app talks to
// (auth, public bookmarks/plans, sharing search, route, reverse geocoding, news, navi shadow, Google calendar list,
// web pages and the map page). Its state lives in memory, seeded from the JSON files in stubs/data/
// (or the folder named by -Dstubs.data). Run alone: java -cp <classes>:gson.jar stubs.server.StandInServer
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import stubs.server.Http.Reply;

public final class StandInServer {
    public static final int PORT = 80;

    private static HttpServer server;
    private static Store store;
    private static Path dataDir;

    private static final List<BiFunction<Store, Http, Reply>> APIS = List.of(
            AuthApi::handle, PublicApi::handle, PlansApi::handle, SharingApi::handle, RouteApi::handle, Pages::handle);

    private StandInServer() {}

    /** Starts the server once per class loader; later calls do nothing. Threads are daemons. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            dataDir = findDataDir();
            store = new Store(dataDir);
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-http");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(s::start, "stand-in-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (BindException e) {
            throw new IllegalStateException("127.0.0.1:" + PORT + " is taken (is another stand-in server running?)", e);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/ (data " + dataDir + ")");
        new CountDownLatch(1).await();
    }

    private static Path findDataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        for (Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/data");
            if (Files.isRegularFile(candidate.resolve("config.json"))) return candidate;
        }
        throw new IllegalStateException("stubs/data not found above " + System.getProperty("user.dir") + " (set -Dstubs.data)");
    }

    private static void handle(HttpExchange ex) {
        Reply reply;
        String line;
        try {
            Http r = new Http(ex);
            line = r.method + " " + r.path + (r.query.isEmpty() ? "" : "?" + String.join("&", r.query.entrySet().stream()
                    .map(e -> e.getKey() + "=" + e.getValue()).toList()));
            synchronized (StandInServer.class) {
                reply = null;
                try {
                    for (BiFunction<Store, Http, Reply> api : APIS) {
                        reply = api.apply(store, r);
                        if (reply != null) break;
                    }
                    if (reply == null) reply = Reply.error(404, "E4040000", "Not Found");
                } catch (Reply.Failure f) {
                    reply = f.reply;
                }
                store.requestLog.add(line + " " + reply.status);
            }
        } catch (RuntimeException | IOException e) {
            reply = Reply.text(500, "stand-in server error: " + e);
            line = "";
        }
        try {
            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.status == 204 ? -1 : reply.body.length);
            if (reply.status != 204) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    // ---- state for tests and runs ----

    /** Puts every stored thing back to the seed (users, bookmarks, plans, tokens, Google links, tallies, log). */
    public static synchronized void reset() {
        start();
        try {
            store = new Store(dataDir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every request answered so far, as "METHOD path?query status", oldest first. */
    public static synchronized List<String> requests() {
        start();
        return new ArrayList<>(store.requestLog);
    }

    public static synchronized void clearRequests() {
        start();
        store.requestLog.clear();
    }

    /** How many tallyusage.php calls came with this UUID. */
    public static synchronized int tallyCount(String uuid) {
        start();
        return store.tallyCounts.getOrDefault(uuid, 0);
    }

    /**
     * A copy of one user's stored data: folders, spots, homeAndWork, destinations, plans (as the app reads them)
     * and planCalendars (plan id to calendar id).
     */
    public static synchronized JsonObject userData(String loginId) {
        start();
        Store.UserData d = store.data.get(loginId);
        if (d == null) return null;
        JsonObject o = new JsonObject();
        o.add("folders", d.folders.deepCopy());
        o.add("spots", d.spots.deepCopy());
        JsonArray hw = new JsonArray();
        d.homeAndWork.values().forEach(v -> hw.add(v.deepCopy()));
        o.add("homeAndWork", hw);
        o.add("destinations", d.destinations.deepCopy());
        o.add("plans", d.plans.deepCopy());
        JsonObject cal = new JsonObject();
        d.planCalendars.forEach((plan, reg) -> cal.addProperty(plan, reg[1]));
        o.add("planCalendars", cal);
        return o;
    }

    /** Makes every access token of the user expired, as if its lifetime had run out. */
    public static synchronized void expireAccessTokens(String loginId) {
        start();
        store.accessTokens.replaceAll((k, t) -> t.owner.equals(loginId) ? new Store.Token(t.owner, 0) : t);
    }

    /** A one-time server auth code for a seeded Google account, as Google Sign-In hands to the app. */
    public static synchronized String googleAuthCode(String googleId) {
        start();
        if (!store.googleAccounts.containsKey(googleId)) throw new IllegalArgumentException("no Google account " + googleId);
        String code = "4/" + store.newSecret();
        store.googleAuthCodes.put(code, googleId);
        return code;
    }

    /** The googleid the user is linked to, or null. */
    public static synchronized String googleLink(String loginId) {
        start();
        JsonObject link = store.googleLinks.get(loginId);
        return link == null ? null : link.get("googleid").getAsString();
    }

    /** The events (planId, summary, start, end) on one calendar of a Google account. */
    public static synchronized JsonArray calendarEvents(String googleId, String calendarId) {
        start();
        JsonObject calendar = PlansApi.calendar(store, googleId, calendarId);
        return calendar == null ? new JsonArray() : calendar.getAsJsonArray("events").deepCopy();
    }
}
