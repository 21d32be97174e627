// Part of the server stand-in (see StubServer): the reading server's routes, answered from tables
// read_category and read_article of data/read.json. An article's day is its daysAgo counted back
// from the stand-in's today; testDay is a day as yyyyMMdd, or 0 for the latest day of the list.
package stubserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReadRoutes {
    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(StubServer s) {
        s.route("QueryReadCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", server.table("read_category"));
            }
        });
        // The bilingual daily list.
        s.route("QueryReadDailyActicleHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", byDay(server, "daily", params.get("testDay"), null));
            }
        });
        // The daily list of a level.
        s.route("QueryDuokanIndexHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", byDay(server, "duokan", params.get("testDay"), params.get("level")));
            }
        });
        // A category's articles; the app sends the channel already URL-encoded.
        s.route("QueryReadMenuHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                String channel = URLDecoder.decode(String.valueOf(params.get("channel")), "UTF-8");
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : server.select("read_article", params)) {
                    if (channel.equals(row.get("channelLabel"))) {
                        rows.add(row(row));
                    }
                }
                return StubServer.map("datas", rows);
            }
        });
        // Articles whose title holds the keyword; it comes URL-encoded like the channel.
        s.route("QueryReadActicleByKeywordHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                String k = URLDecoder.decode(String.valueOf(params.get("k")), "UTF-8").toLowerCase();
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : server.select("read_article", params)) {
                    if (String.valueOf(row.get("title")).toLowerCase().contains(k)) {
                        rows.add(row(row));
                    }
                }
                return StubServer.map("datas", rows);
            }
        });
        // One article with its content.
        s.route("QueryReadDetailActicleHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                Map<String, Object> row = server.find("read_article", "id", params.get("id"));
                if (row == null) {
                    return StubServer.map("data", null);
                }
                Map<String, Object> article = row(row);
                article.put("content", row.get("content"));
                return StubServer.map("data", article);
            }
        });
        // A reading reported by the reader: stored.
        s.route("ReadUserStatHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                server.add("read_user_stat", StubServer.map("type", params.get("type"),
                        "values", URLDecoder.decode(String.valueOf(params.get("values")), "UTF-8")));
                return StubServer.map("status", 0);
            }
        });
    }

    static String day(Map<String, Object> row) {
        long daysAgo = Long.parseLong(StubServer.text(row.get("daysAgo")));
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    /** The rows of a list (of a level, where one is given) on a day; testDay 0 (or none) is the list's latest day. */
    static List<Map<String, Object>> byDay(StubServer server, String list, String testDay, String level) {
        List<Map<String, Object>> ofList = new ArrayList<Map<String, Object>>();
        String latest = null;
        for (Map<String, Object> row : server.table("read_article")) {
            if (list.equals(row.get("list")) && (level == null || level.equals(row.get("level")))) {
                ofList.add(row);
                if (latest == null || day(row).compareTo(latest) > 0) {
                    latest = day(row);
                }
            }
        }
        String want = testDay == null || "0".equals(testDay) ? latest : testDay;
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : ofList) {
            if (day(row).equals(want)) {
                rows.add(row(row));
            }
        }
        return rows;
    }

    /** An article as a list shows it: without its content, with its day's time. */
    static Map<String, Object> row(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String k : new String[]{"id", "title", "subtitle", "channelLabel", "levelStr", "wordNum", "imgUrl", "rawUrl"}) {
            out.put(k, row.get(k));
        }
        long daysAgo = Long.parseLong(StubServer.text(row.get("daysAgo")));
        out.put("createTime", System.currentTimeMillis() - daysAgo * DAY);
        return out;
    }
}
