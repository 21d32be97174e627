// Part of the server stand-in (see StubServer): the listening categories and their albums, the
// comments of any target (listed, counted, posted), and the ad monitor, from data/tools.json.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ToolsRoutes {
    static void register(StubServer s) {
        // The listening categories (category, code).
        s.route("QueryTingShuNewMenuHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", server.table("tingshu_menus"));
            }
        });
        // The albums of a category (code).
        s.route("QueryTingShuActicleByTypeHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", server.select("tingshu_albums", one("menuCode", p.get("code")), "menuCode"));
            }
        });
        // A target's comments (targetId, source), newest first, from start, size of them.
        s.route("QueryCommentHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                List<Map<String, Object>> rows = server.select("comments", p, "targetId", "source");
                Collections.reverse(rows);
                int start = Math.min(rows.size(), Integer.parseInt(p.get("start")));
                int end = Math.min(rows.size(), start + Integer.parseInt(p.get("size")));
                return StubServer.map("datas", new ArrayList<Map<String, Object>>(rows.subList(start, end)));
            }
        });
        // How many comments a target (targetId, source) has.
        s.route("QueryCommentSummaryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("count", server.select("comments", p, "targetId", "source").size());
            }
        });
        // How many comments each of several targets (ids, comma separated) has.
        s.route("QueryCommentStatHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> stat = StubServer.map();
                for (String id : p.get("ids").split(",")) {
                    stat.put(id, server.select("comments", one("targetId", id), "targetId").size());
                }
                return stat;
            }
        });
        // Posts a comment; the answer is the stored comment.
        s.route("AddCommentHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> row = StubServer.map();
                for (String k : new String[]{"targetId", "source", "targetTitle", "parentId", "replyTitle", "content",
                        "nickname", "openId", "type", "catid"}) {
                    if (p.get(k) != null) {
                        row.put(k, p.get(k));
                    }
                }
                row.put("createTime", System.currentTimeMillis());
                return server.add("comments", row);
            }
        });
        // An ad's impression or click, reported by the app: kept like every request.
        s.route("monitor.example/api/transfer.s", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                server.add("monitor", StubServer.map("creativeId", p.get("id"), "tag", p.get("tag")));
                return "ok";
            }
        });
    }

    private static Map<String, String> one(String key, String value) {
        Map<String, String> m = new java.util.HashMap<String, String>();
        m.put(key, value);
        return m;
    }
}
