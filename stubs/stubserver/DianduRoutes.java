// Part of the server stand-in (see StubServer): the textbook click-read data. A book with its pages
// and lines goes out encoded with the app's EncryptUtil, as do the words of a word-book menu.
package stubserver;

import com.tormevex.base.util.EncryptUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DianduRoutes {
    static void register(StubServer s) {
        // The home index's entry to the textbooks, after the home rows.
        s.table("home_index").addAll(s.table("diandu_home_index"));
        // The textbook index: every book, without its pages.
        s.route("QueryXiaoxueDianDuIndexHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                List<Object> datas = new ArrayList<Object>();
                for (Map<String, Object> book : server.select("diandu_book", params)) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>(book);
                    item.remove("pages");
                    datas.add(item);
                }
                return StubServer.map("datas", datas);
            }
        });
        // One book by id (code), pages and lines included, encoded.
        s.route("QueryXiaoxueDianduByIdHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                Map<String, Object> book = server.find("diandu_book", "id", code(params));
                return book == null ? null : StubServer.map("data", encode(StubServer.GSON.toJson(book)));
            }
        });
        // The pages of a book (code).
        s.route("QueryXiaoxuePagesByDianduHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                Map<String, Object> book = server.find("diandu_book", "id", code(params));
                return StubServer.map("datas", book == null ? new ArrayList<Object>() : book.get("pages"));
            }
        });
        // The primary-school category index.
        s.route("QueryXiaoxueCategoryIndexHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", server.table("xiaoxue_category"));
            }
        });
        // Today's articles, and the articles of a category (code).
        s.route("XiaoxueQueryTodayHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                Map<String, String> q = new LinkedHashMap<String, String>();
                q.put("today", "1");
                return StubServer.map("datas", server.select("xiaoxue_acticle", q, "today"));
            }
        });
        s.route("QueryXiaoxueActicleByCategoryHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                Map<String, String> q = new LinkedHashMap<String, String>();
                q.put("category", code(params));
                return StubServer.map("datas", server.select("xiaoxue_acticle", q, "category"));
            }
        });
        // The word-book menus of a level (type; "all" gives every menu), and a menu's words (code), encoded.
        s.route("QueryWordMenusHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", "all".equals(params.get("type")) ? server.table("wordbook_menu")
                        : server.select("wordbook_menu", params, "type"));
            }
        });
        s.route("QueryMenuWordsHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) throws Exception {
                List<Object> datas = new ArrayList<Object>();
                for (Map<String, Object> row : server.select("wordbook_word", params, "code")) {
                    datas.add(StubServer.map("word", encode((String) row.get("word"))));
                }
                return StubServer.map("datas", datas);
            }
        });
        // The words of an article (id, type).
        s.route("QueryActicleWordsHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return StubServer.map("datas", server.select("acticle_word", params, "id", "type"));
            }
        });
    }

    /** The code as the app meant it: it encodes the value once before the form encodes it again. */
    private static String code(Map<String, String> params) throws Exception {
        return params.get("code") == null ? null : URLDecoder.decode(params.get("code"), "UTF-8");
    }

    private static String encode(String text) throws Exception {
        return Base64.getEncoder().encodeToString(EncryptUtil.encrypt(text));
    }
}
