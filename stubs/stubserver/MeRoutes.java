// Part of the server stand-in (see StubServer): the Me tab's routes. Sign-in (the sign-in stand-in's
// LoginHandler) finds the user by nickname in data/me.json, or stores a new one, and appends them to
// table session, whose last row is the signed-in user that the other routes answer for. Also the
// user's coins, their messages, and the app's newest version with its package file.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class MeRoutes {
    /** The signed-in user: the last row of table session; null when nobody has signed in. */
    static Map<String, Object> sessionUser(StubServer s) {
        List<Map<String, Object>> session = s.table("session");
        synchronized (session) {
            return session.isEmpty() ? null : session.get(session.size() - 1);
        }
    }

    static void register(StubServer s) {
        s.route("LoginHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                String nickname = p.get("nickname") == null ? "" : p.get("nickname").trim();
                Map<String, Object> user = nickname.isEmpty() ? null : server.find("users", "nickname", nickname);
                if (user == null) {
                    user = server.add("users", StubServer.map("openId", "guest-" + (10000000 + server.table("users").size()),
                            "loginType", p.get("loginType"), "loginWho", "游客", "nickname", nickname, "headImgUrl", ""));
                }
                server.table("session").add(user);
                return user;
            }
        });
        s.route("QueryDetailUserCreditHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> user = sessionUser(server);
                if (user == null) {
                    return null;
                }
                Map<String, Object> profile = server.find("profiles", "openId", StubServer.text(user.get("openId")));
                return StubServer.map("data", profile != null ? profile : StubServer.map("goldCoins", 0, "silverCoins", 0));
            }
        });
        // The signed-in user's messages of the asked types, newer than lastId.
        s.route("QueryUserMsgHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> user = sessionUser(server);
                if (user == null) {
                    return null;
                }
                List<String> types = Arrays.asList(String.valueOf(p.get("types")).split(","));
                long lastId = p.get("lastId") == null ? 0 : Long.parseLong(p.get("lastId"));
                List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : server.select("msgs", p)) {
                    if (StubServer.text(m.get("openId")).equals(StubServer.text(user.get("openId")))
                            && types.contains(StubServer.text(m.get("type")))
                            && Long.parseLong(StubServer.text(m.get("id"))) > lastId) {
                        out.add(m);
                    }
                }
                return StubServer.map("datas", out);
            }
        });
        // The newest version of the asked app.
        s.route("QueryAppUpdateHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> p) {
                Map<String, Object> newest = null;
                for (Map<String, Object> row : server.select("appupdate", p, "app")) {
                    if (newest == null || ((Number) row.get("verCode")).intValue() > ((Number) newest.get("verCode")).intValue()) {
                        newest = row;
                    }
                }
                return StubServer.map("data", newest);
            }
        });
        // Each version's package file, at its url.
        for (final Map<String, Object> row : s.table("appupdate")) {
            s.route(StubServer.text(row.get("url")).replaceFirst("^http://", ""), new StubServer.Route() {
                @Override
                public Object answer(StubServer server, Map<String, String> p) throws Exception {
                    return StubServer.text(row.get("file")).getBytes("UTF-8");
                }
            });
        }
    }
}
