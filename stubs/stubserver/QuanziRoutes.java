// Part of the server stand-in (see StubServer): the social circle's routes. The circle's users,
// follows, messages, topic categories and topics come from data/quanzi.json; follows, topics and
// uploads are stored. The signed-in user is the session's (see me()).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class QuanziRoutes {
    static final int TOPIC_PAGE = 10;

    /**
     * The circle user of the signed-in user (MeRoutes.sessionUser, by openId), made a circle user
     * at their first request; null when nobody is signed in.
     */
    static Map<String, Object> me(StubServer s) {
        Map<String, Object> signedIn = MeRoutes.sessionUser(s);
        if (signedIn == null) {
            return null;
        }
        String openId = StubServer.text(signedIn.get("openId"));
        synchronized (s.table("quanzi_users")) {
            Map<String, Object> user = s.find("quanzi_users", "openId", openId);
            if (user == null) {
                long next = 1;
                for (Map<String, Object> u : s.table("quanzi_users")) {
                    next = Math.max(next, Long.parseLong(StubServer.text(u.get("userId"))) + 1);
                }
                user = s.add("quanzi_users", StubServer.map("id", next, "userId", next, "openId", openId,
                        "name", signedIn.get("nickname"), "photoUrl", signedIn.get("headImgUrl"), "home", "", "scores", 0));
            }
            return user;
        }
    }

    /** The user of the given id (or openId), or the signed-in user where none is given. */
    static Map<String, Object> user(StubServer s, String userId) {
        if (userId == null || userId.isEmpty() || "null".equals(userId)) {
            return me(s);
        }
        Map<String, Object> user = s.find("quanzi_users", "userId", userId);
        return user != null ? user : s.find("quanzi_users", "openId", userId);
    }

    static String id(Map<String, Object> user) {
        return user == null ? null : StubServer.text(user.get("userId"));
    }

    static boolean follows(StubServer s, String userId, String toUserId) {
        for (Map<String, Object> f : s.table("quanzi_friends")) {
            if (StubServer.text(f.get("userId")).equals(userId) && StubServer.text(f.get("toUserId")).equals(toUserId)) {
                return true;
            }
        }
        return false;
    }

    /** A follow row as the app reads it: both sides' names, and type 0 if the signed-in user follows this row's person. */
    static Map<String, Object> friend(StubServer s, Map<String, Object> f, boolean toSide) {
        Map<String, Object> from = s.find("quanzi_users", "userId", StubServer.text(f.get("userId")));
        Map<String, Object> to = s.find("quanzi_users", "userId", StubServer.text(f.get("toUserId")));
        String shown = StubServer.text(toSide ? f.get("toUserId") : f.get("userId"));
        Map<String, Object> me = me(s);
        return StubServer.map("userId", f.get("userId"), "userName", from.get("name"), "userImageUrl", from.get("photoUrl"),
                "place", from.get("home"), "toUserId", f.get("toUserId"), "toUserName", to.get("name"),
                "toUserImageUrl", to.get("photoUrl"), "toUserPlace", to.get("home"),
                "type", me != null && follows(s, id(me), shown) ? 0 : 1);
    }

    /** Whom a user follows (toSide), else who follows them, as rows the app reads. */
    static List<Map<String, Object>> friends(StubServer s, String userId, boolean toSide) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : new ArrayList<Map<String, Object>>(s.table("quanzi_friends"))) {
            if (StubServer.text(f.get(toSide ? "userId" : "toUserId")).equals(userId)) {
                out.add(friend(s, f, toSide));
            }
        }
        return out;
    }

    static Map<String, Object> say(Map<String, Object> msg) {
        Object say = msg.get("say");
        return say instanceof Map ? (Map<String, Object>) say : StubServer.map();
    }

    static long num(Object v) {
        return v == null ? 0 : (long) Double.parseDouble(StubServer.text(v));
    }

    /** Messages newer than lastId, newest first. */
    static List<Map<String, Object>> newer(List<Map<String, Object>> rows, String lastId) {
        long last = lastId == null ? 0 : num(lastId);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : rows) {
            if (num(m.get("id")) > last) {
                out.add(m);
            }
        }
        Collections.sort(out, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("id")), num(a.get("id")));
            }
        });
        return out;
    }

    static void register(StubServer s) {
        s.route("QueryTataQuanziMsgHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", newer(server.table("quanzi_msg"), p.get("lastId")));
            }
        });
        s.route("QueryTataQuanziMyMsgHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                String userId = id(user(server, p.get("userId")));
                List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : server.table("quanzi_msg")) {
                    if (StubServer.text(m.get("fromId")).equals(userId)) {
                        mine.add(m);
                    }
                }
                return StubServer.map("datas", newer(mine, p.get("lastId")));
            }
        });
        // Up counts of the comments whose ids are given.
        s.route("QueryUpsCommentHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> ups = StubServer.map();
                List<String> ids = java.util.Arrays.asList(String.valueOf(p.get("ids")).split(","));
                for (Map<String, Object> m : server.table("quanzi_msg")) {
                    String commentId = StubServer.text(say(m).get("id"));
                    if (ids.contains(commentId)) {
                        ups.put(commentId, num(say(m).get("ups")));
                    }
                }
                return StubServer.map("data", ups);
            }
        });
        // Whom a user follows.
        s.route("QueryMyFriendHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", friends(server, id(user(server, p.get("userId"))), true));
            }
        });
        // Who follows a user.
        s.route("QueryHisFriendHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", friends(server, id(user(server, p.get("userId"))), false));
            }
        });
        // The signed-in user follows (method=add) or unfollows (method=delete) toUserId.
        s.route("AddRemoveFriendHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> me = me(server);
                String to = p.get("toUserId");
                if (me == null || server.find("quanzi_users", "userId", to) == null) {
                    return StubServer.map("code", "403", "msg", me == null ? "请先登录" : "用户不存在");
                }
                List<Map<String, Object>> friends = server.table("quanzi_friends");
                synchronized (friends) {
                    boolean had = follows(server, id(me), to);
                    if ("add".equals(p.get("method")) && !had && !to.equals(id(me))) {
                        friends.add(StubServer.map("userId", num(id(me)), "toUserId", num(to)));
                    } else if ("delete".equals(p.get("method"))) {
                        for (int i = friends.size() - 1; i >= 0; i--) {
                            Map<String, Object> f = friends.get(i);
                            if (StubServer.text(f.get("userId")).equals(id(me)) && StubServer.text(f.get("toUserId")).equals(to)) {
                                friends.remove(i);
                            }
                        }
                    }
                }
                return StubServer.map("code", "200", "msg", "操作成功");
            }
        });
        s.route("QueryHighestScoresUserHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                List<Map<String, Object>> users = new ArrayList<Map<String, Object>>(server.table("quanzi_users"));
                Collections.sort(users, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Long.compare(num(b.get("scores")), num(a.get("scores")));
                    }
                });
                return StubServer.map("datas", users);
            }
        });
        // The header of a user's page (the signed-in user's own where no userId is given).
        s.route("QueryMyIndexHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> user = user(server, p.get("userId"));
                Map<String, Object> me = me(server);
                if (user == null) {
                    return StubServer.map("code", "404");
                }
                String userId = id(user);
                int said = 0, toHim = 0, guest = 0, follows = 0, fans = 0;
                for (Map<String, Object> m : server.table("quanzi_msg")) {
                    if (StubServer.text(m.get("fromId")).equals(userId)) {
                        said++;
                    }
                    if (userId.equals(StubServer.text(say(m).get("toUserId")))) {
                        toHim++;
                    }
                    if ("person".equals(m.get("type")) && userId.equals(StubServer.text(m.get("targetId")))) {
                        guest++;
                    }
                }
                for (Map<String, Object> f : server.table("quanzi_friends")) {
                    follows += StubServer.text(f.get("userId")).equals(userId) ? 1 : 0;
                    fans += StubServer.text(f.get("toUserId")).equals(userId) ? 1 : 0;
                }
                return StubServer.map("userId", num(userId), "userName", user.get("name"), "userPhotoUrl", user.get("photoUrl"),
                        "myCommentCount", said, "toMyCommentCount", toHim, "friendCount", follows, "toFriendCount", fans,
                        "personCommentCount", guest, "type", me != null && follows(server, id(me), userId) ? 0 : 1,
                        "selfUserId", id(me));
            }
        });
        s.route("QueryTopicCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                return StubServer.map("datas", server.table("topic_categorys"));
            }
        });
        // The topics of a category (all where no type is given), newest first, pages from 0.
        s.route("QueryTopicMsgByCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> t : newer(server.table("topics"), null)) {
                    if (p.get("type") == null || p.get("type").equals(StubServer.text(t.get("category")))) {
                        rows.add(t);
                    }
                }
                return StubServer.map("datas", StubServer.page(rows, String.valueOf(num(p.get("page")) + 1), TOPIC_PAGE));
            }
        });
        // Posts a topic of the signed-in user.
        s.route("AddTopicActicleHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> me = me(server);
                Map<String, Object> category = server.find("topic_categorys", "code", p.get("category"));
                if (me == null) {
                    return StubServer.map("code", "403", "msg", "请先登录");
                }
                if (category == null || p.get("content") == null || p.get("content").trim().isEmpty()) {
                    return StubServer.map("code", "400", "msg", category == null ? "分类不存在" : "内容不能为空");
                }
                server.add("topics", StubServer.map("title", p.get("content"), "content", p.get("content"),
                        "imgUrl", p.get("imgUrl"), "voiceUrl", p.get("voiceUrl"), "speakTime", num(p.get("audioLength")),
                        "ref", p.get("ref"), "category", category.get("code"), "categoryLabel", category.get("title"),
                        "userId", id(me), "userName", me.get("name"), "photoUrl", me.get("photoUrl")));
                return StubServer.map("code", "200", "msg", "操作成功");
            }
        });
        // A multipart upload: each file is stored (by its name) and given a URL.
        s.route("files.example/filesystem/file.s", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> out = StubServer.map("code", "200");
                Matcher m = Pattern.compile("name=\"(file\\d+)\"; filename=\"([^\"]*)\"").matcher(String.valueOf(p.get("body")));
                while (m.find()) {
                    String name = m.group(2);
                    String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                    Map<String, Object> row = server.add("uploads", StubServer.map("name", name));
                    out.put(m.group(1), "http://files.example/filesystem/upload/" + StubServer.text(row.get("id")) + ext);
                }
                return out.size() > 1 ? out : StubServer.map("code", "400");
            }
        });
    }
}
