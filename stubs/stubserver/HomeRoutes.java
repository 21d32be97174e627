// Part of the server stand-in (see StubServer): the home index, the discovery tips, the
// daily and album article lists and the speaking-course rows, from data/home.json.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HomeRoutes {
    static void register(StubServer s) {
        // The home index rows, in order.
        s.route("QueryEtataIndexHandler", datas("home_index"));
        // Articles of a daily category (code).
        s.route("QueryTataDailyActicleByCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                params.put("category", params.get("code"));
                return StubServer.map("datas", StubServer.page(server.select("tata_acticles", params, "category"),
                        params.get("page"), 20));
            }
        });
        // The articles of an album (id).
        s.route("QueryTataActicleByMenuHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : server.table("tata_acticles")) {
                    if (params.get("id") != null && params.get("id").equals(StubServer.text(row.get("menuId")))) {
                        rows.add(row);
                    }
                }
                return StubServer.map("datas", rows);
            }
        });
        // Speaking courses of a category (code), two a row: the second goes in "right"; a header
        // row (id -1) stays alone.
        s.route("QueryKouyuIndexByCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                Map<String, Object> open = null;
                params.put("category", params.get("code"));
                for (Map<String, Object> row : server.select("kouyu_courses", params, "category")) {
                    Map<String, Object> copy = new java.util.LinkedHashMap<String, Object>(row);
                    if ("-1".equals(StubServer.text(row.get("id")))) {
                        rows.add(copy);
                        open = null;
                    } else if (open == null) {
                        rows.add(copy);
                        open = copy;
                    } else {
                        open.put("right", copy);
                        open = null;
                    }
                }
                return StubServer.map("datas", rows);
            }
        });
        s.route("QueryTataTipHandler", datas("home_tips"));
    }

    /** A whole table as {"datas": [...]}. */
    private static StubServer.Route datas(final String table) {
        return new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", server.table(table));
            }
        };
    }
}
