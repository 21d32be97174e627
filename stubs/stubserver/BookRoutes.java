// Part of the server stand-in (see StubServer): the e-book routes, from data/book.json: a book with
// its chapter list (ids and titles), and a chapter with its texts.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BookRoutes {
    static void register(StubServer s) {
        // A book (id) and its chapters in order, without their texts.
        s.route("QueryBookHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                Map<String, Object> book = server.find("books", "id", params.get("id"));
                if (book == null) {
                    return null;
                }
                List<Map<String, Object>> chapters = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> c : server.select("book_chapters", bookParams(params.get("id")), "bookId")) {
                    chapters.add(StubServer.map("chapter", c.get("chapter"), "title", c.get("title")));
                }
                Map<String, Object> out = new LinkedHashMap<String, Object>(book);
                out.put("chapters", chapters);
                return out;
            }
        });
        // A chapter (id) with its texts.
        s.route("QueryBookChapterHandler", new StubServer.Route() {
            @Override
            public Object answer(StubServer server, Map<String, String> params) {
                return server.find("book_chapters", "chapter", params.get("id"));
            }
        });
    }

    private static Map<String, String> bookParams(String bookId) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("bookId", bookId);
        return p;
    }
}
