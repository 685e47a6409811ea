// Stand-in server (not part of the app): HTML pages - the news list NewsInfo parses, news details, the web pages the
// app opens, the plan view (token checked) and shared plans, and the map stand-in page.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.Http.Reply;

final class Pages {
    private Pages() {}

    static Reply handle(Store s, Http r) {
        if (!r.method.equals("GET")) return null;
        String p = r.path;
        if (p.equals("/news/list.html")) return Reply.html(200, newsList(s, r));
        if (p.startsWith("/news/detail/") && p.endsWith(".html")) return newsDetail(s, p.substring(13, p.length() - 5));
        if (p.equals("/web/plan_view.html")) return planView(s, r);
        if (p.startsWith("/web/") && p.endsWith(".html")) return webPage(s, p.substring(5, p.length() - 5));
        if (p.startsWith("/share/")) {
            String[] ref = s.sharedPlans.get(p.substring(7));
            if (ref == null) return Reply.html(404, page("プランが見つかりません", "<p>共有されたプランが見つかりません。</p>"));
            JsonObject plan = PublicApi.find(s.data.get(ref[0]).plans, ref[1]);
            if (plan == null) return Reply.html(404, page("プランが見つかりません", "<p>このプランは削除されました。</p>"));
            return Reply.html(200, planHtml(s, plan));
        }
        if (p.equals("/map/index.html")) {
            try {
                return Reply.html(200, Files.readString(s.dir.resolve("map/index.html"), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return null;
    }

    static String esc(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"ja\"><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;line-height:1.6}table{border-collapse:collapse}"
                + "td,th{border:1px solid #ccc;padding:4px 8px;text-align:left}</style></head><body>\n"
                + "<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    // ---- news ----

    /** Delivered news (daysAgo >= 0), newest first, each with its delivery time. */
    private static List<JsonObject> delivered(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.news.getAsJsonArray("items")) {
            JsonObject n = e.getAsJsonObject();
            long daysAgo = n.get("daysAgo").getAsLong();
            if (daysAgo < 0) continue;
            JsonObject c = n.deepCopy();
            c.addProperty("at", s.seedTime - daysAgo * 86400000L);
            out.add(c);
        }
        out.sort(Comparator.comparingLong((JsonObject n) -> n.get("at").getAsLong()).reversed());
        return out;
    }

    private static String newsList(Store s, Http r) {
        List<JsonObject> items = delivered(s);
        int version = 0;
        StringBuilder b = new StringBuilder("<div id=\"mapfannews\">\n");
        for (JsonObject n : items) version = Math.max(version, n.get("id").getAsInt());
        b.append("<p id=\"list_version\">").append(version).append("</p>\n");
        for (JsonObject n : items) {
            String id = n.get("id").getAsString();
            b.append("<dl title=\"news\">")
                    .append("<dd title=\"news_id\">").append(id).append("</dd>")
                    .append("<dd title=\"delivery_date\">").append(esc(s.formatInstant(n.get("at").getAsLong(), "newsDate"))).append("</dd>")
                    .append("<dd title=\"title\">").append(esc(n.get("title").getAsString())).append("</dd>")
                    .append("<dd title=\"level\">").append(n.get("level").getAsInt()).append("</dd>")
                    .append("<dd title=\"target\">").append(esc(n.get("target").getAsString())).append("</dd>")
                    .append("<dd title=\"url\">http://").append(esc(r.host)).append("/news/detail/").append(id).append(".html</dd>")
                    .append("</dl>\n");
        }
        b.append("</div>");
        return page("お知らせ", b.toString());
    }

    private static Reply newsDetail(Store s, String id) {
        for (JsonObject n : delivered(s)) {
            if (!n.get("id").getAsString().equals(id)) continue;
            StringBuilder b = new StringBuilder("<p>").append(esc(s.formatInstant(n.get("at").getAsLong(), "newsDate"))).append("</p>\n");
            for (JsonElement para : Store.arr(n, "body")) b.append("<p>").append(esc(para.getAsString())).append("</p>\n");
            return Reply.html(200, page(n.get("title").getAsString(), b.toString()));
        }
        return Reply.html(404, page("お知らせが見つかりません", "<p>このお知らせは掲載を終了しました。</p>"));
    }

    // ---- web pages ----

    private static Reply webPage(Store s, String key) {
        JsonObject pages = s.pages.getAsJsonObject("pages");
        if (!pages.has(key)) return Reply.html(404, page("ページが見つかりません", "<p>お探しのページは見つかりませんでした。</p>"));
        JsonObject pg = pages.getAsJsonObject(key);
        StringBuilder b = new StringBuilder();
        for (JsonElement para : Store.arr(pg, "paragraphs")) b.append("<p>").append(esc(para.getAsString())).append("</p>\n");
        JsonArray links = Store.arr(pg, "links");
        if (links.size() > 0) {
            b.append("<ul>\n");
            for (JsonElement l : links) {
                String k = l.getAsString();
                String title = pages.has(k) ? pages.getAsJsonObject(k).get("title").getAsString() : k;
                b.append("<li><a href=\"/web/").append(esc(k)).append(".html\">").append(esc(title)).append("</a></li>\n");
            }
            b.append("</ul>\n");
        }
        return Reply.html(200, page(pg.get("title").getAsString(), b.toString()));
    }

    /** The plan view: plan_id of the user whose access token is given (the raw token, as the app puts it). */
    private static Reply planView(Store s, Http r) {
        Store.Token tok = r.q("token") == null ? null : s.accessTokens.get(r.q("token"));
        if (tok == null || !tok.valid(System.currentTimeMillis())) {
            return Reply.html(401, page("プランを表示できません", "<p>ログインの有効期限が切れています。もう一度ログインしてください。</p>"));
        }
        JsonObject plan = r.q("plan_id") == null ? null : PublicApi.find(s.data.get(tok.owner).plans, r.q("plan_id"));
        if (plan == null) return Reply.html(404, page("プランが見つかりません", "<p>このプランは削除されたか、存在しません。</p>"));
        return Reply.html(200, planHtml(s, plan));
    }

    private static String planHtml(Store s, JsonObject plan) {
        StringBuilder b = new StringBuilder();
        LocalDateTime base = Geo.parseLoose(AuthApi.str(plan, "baseDate"));
        if (base != null) b.append("<p id=\"base_date\">").append(DateTimeFormatter.ofPattern("yyyy年M月d日").format(base)).append("</p>\n");
        String memo = AuthApi.str(plan, "memo");
        if (memo != null && !memo.isEmpty()) b.append("<p id=\"memo\">").append(esc(memo)).append("</p>\n");
        b.append("<table id=\"plan_points\"><tr><th>順番</th><th>地点</th><th>開始時刻</th><th>滞在</th></tr>\n");
        int i = 0;
        for (JsonElement e : Store.arr(plan, "planpoints")) {
            JsonObject p = e.getAsJsonObject();
            LocalDateTime t = s.planStartLocal(AuthApi.str(p, "startTime"));
            b.append("<tr><td>").append(++i).append("</td><td>").append(esc(AuthApi.str(p, "name"))).append("</td><td>")
                    .append(t == null ? "" : DateTimeFormatter.ofPattern("M/d HH:mm").format(t)).append("</td><td>")
                    .append(p.has("stayMinutes") ? p.get("stayMinutes").getAsInt() + "分" : "").append("</td></tr>\n");
        }
        b.append("</table>");
        return page(plan.get("name").getAsString(), b.toString());
    }
}
