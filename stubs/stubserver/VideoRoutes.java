// Part of the server stand-in (see StubServer): the video sources, their videos (baike items, table
// video) and the follows, which it stores per open id (table video_own).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VideoRoutes {
    static void register(StubServer s) {
        // The sources under a heading row (id -1) per category, with their follow state and video count.
        s.route("QueryVideoSubscriptionHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Object> datas = new ArrayList<Object>();
                String category = null;
                for (Map<String, Object> row : server.select("video_source", params)) {
                    if (!row.get("category").equals(category)) {
                        category = (String) row.get("category");
                        datas.add(StubServer.map("id", -1, "title", category));
                    }
                    Map<String, Object> item = owned(server, params, row);
                    item.put("itemCount", server.select("video", key("", StubServer.text(row.get("userId"))), "userId").size());
                    datas.add(item);
                }
                return StubServer.map("datas", datas);
            }
        });
        // A source's videos, a page of 10.
        s.route("QueryVideoByUserHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", owned(server, params,
                        StubServer.page(server.select("video", params, "userId"), params.get("page"), 10)));
            }
        });
        // The videos from a source site.
        s.route("QueryVideoRelevantHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", owned(server, params, server.select("video", params, "sourceSite")));
            }
        });
        // One baike item by id.
        s.route("QueryBaikeActicleByIdHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return server.find("video", "id", params.get("id"));
            }
        });
        // Follows (method=add) or unfollows (method=remove) a source for the open id.
        s.route("VideoOwnHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Map<String, Object>> own = server.table("video_own");
                synchronized (own) {
                    own.removeAll(server.select("video_own", params, "openId", "userId"));
                    if ("add".equals(params.get("method"))) {
                        own.add(StubServer.map("openId", params.get("openId"), "userId", params.get("userId")));
                    }
                }
                return StubServer.map("result", "ok");
            }
        });
    }

    /** Copies of the rows, each with own 1 where the request's open id follows its userId, else 0. */
    static List<Map<String, Object>> owned(StubServer server, Map<String, String> params, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            out.add(owned(server, params, row));
        }
        return out;
    }

    static Map<String, Object> owned(StubServer server, Map<String, String> params, Map<String, Object> row) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(row);
        String openId = params.get("openId") == null ? "" : params.get("openId");
        item.put("own", server.select("video_own", key(openId, StubServer.text(row.get("userId"))), "openId", "userId")
                .isEmpty() ? 0 : 1);
        return item;
    }

    static Map<String, String> key(String openId, String userId) {
        Map<String, String> key = new LinkedHashMap<String, String>();
        key.put("openId", openId);
        key.put("userId", userId);
        return key;
    }
}
