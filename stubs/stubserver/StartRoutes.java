// Part of the server stand-in (see StubServer): the ad server's routes, which the start needs.
package stubserver;

import java.util.List;
import java.util.Map;

class StartRoutes {
    static void register(StubServer s) {
        // The ad positions of each screen: the one row of table adconfig.
        s.route("ads.example/api/config.s", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Map<String, Object>> rows = server.table("adconfig");
                return rows.isEmpty() ? StubServer.map() : rows.get(0);
            }
        });
        // The ads of a placement.
        s.route("ads.example/api/ad.s", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return server.select("ads", params, "placement");
            }
        });
        // An ad's impression or click tracker: the hit is recorded like every request.
        s.route("ads.example/track", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return "ok";
            }
        });
    }
}
