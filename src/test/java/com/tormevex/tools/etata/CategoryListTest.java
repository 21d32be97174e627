/*
 * Robolectric tests for the category and list screens, plus two helpers that the other test
 * classes import. waitFor polls a condition while running queued main-thread work, and tap clicks
 * a list row and returns the activity it started. The tests follow listening categories into
 * article lists, speaking courses laid out two tiles to a row, and a radio tile opening its
 * station. They also check that a reused row clears its old picture and that lists with very few
 * items show all of them. Rows added to server tables are removed again in finally where a test
 * removes them.
 */
package com.tormevex.tools.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.base.ETMan;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.XiaoxuePageActicleActivity;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;
import com.tormevex.listen.NewListenCategoryActivity;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.tradio.RadioNewBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest extends ServerTest {
    /**
     * Polls for up to 10 seconds, sleeping 30 ms and then idling the main looper each round so
     * posted callbacks run. The condition is called once more and asserted, so a timeout fails the
     * test with an AssertionError, and exceptions from the condition propagate.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Builds a fresh row for the position and clicks it, passing the position as the id too.
     * Robolectric's getNextStartedActivity takes that intent off the activity's queue, or returns
     * null if nothing was started.
     */
    public static Intent tap(Activity activity, final AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aListeningCategoryOpensItsArticleListWhoseRowsOpenByType() throws Exception {
        NewListenCategoryActivity categories = Robolectric.buildActivity(NewListenCategoryActivity.class,
                new Intent().putExtra("title", "听力")).setup().get();
        final ListView index = (ListView) categories.findViewById(R.id.xListView);
        // the two categories of the stand-in, each header followed by its albums
        waitFor(() -> index.getAdapter().getCount() == 5);
        // Tapping a header opens that category's article list, keyed by the code in the intent.
        Intent open = tap(categories, index, 0);
        assertEquals(CategoryActicleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tingshu_shuchong", open.getStringExtra("code"));

        CategoryActicleActivity list = Robolectric.buildActivity(CategoryActicleActivity.class, open).setup().get();
        assertEquals("书虫", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        final ListView rows = (ListView) list.findViewById(R.id.xListView);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // The empty-list button stays hidden once rows have loaded.
        assertEquals(View.GONE, list.findViewById(R.id.noListViewBtn).getVisibility());
        Intent listen = tap(list, rows, 1);
        assertEquals(ListenerBrowserActivity.class.getName(), listen.getComponent().getClassName());
        // pull-to-refresh loads the list again and stops the spinner
        list.onRefresh();
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) list.findViewById(R.id.swipe_container)).isRefreshing());
        // The count is still 4 after the refresh, so a reload replaces the rows instead of adding
        // to them.
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void speakingCoursesShowTwoTilesARowAndAHeaderOpensItsCategory() throws Exception {
        KouyuCategoryActicleActivity courses = Robolectric.buildActivity(KouyuCategoryActicleActivity.class,
                new Intent().putExtra("code", "kouyu").putExtra("category", "口语")).setup().get();
        final GridView grid = (GridView) courses.findViewById(R.id.topicList);
        // header, 2 rows of two; header, 1 row of two
        waitFor(() -> grid.getAdapter().getCount() == 5);
        // Grid position 1 is the first tile row, holding two courses in its title and title2
        // views.
        View tiles = grid.getAdapter().getView(1, null, grid);
        assertEquals("新概念英语 第一册", ((TextView) tiles.findViewById(R.id.title)).getText().toString());
        assertEquals("BBC 六分钟英语", ((TextView) tiles.findViewById(R.id.title2)).getText().toString());
        // p2 is the second tile of the row; tapping it opens that course as an album menu.
        tiles.findViewById(R.id.p2).performClick();
        Intent album = shadowOf(courses).getNextStartedActivity();
        assertEquals(NewTataActicleMenuActivity.class.getName(), album.getComponent().getClassName());

        // The header's clickable item comes from the read library's R class; it opens the same
        // screen again, scoped to that header's category.
        grid.getAdapter().getView(0, null, grid).findViewById(com.tormevex.read.R.id.item).performClick();
        Intent open = shadowOf(courses).getNextStartedActivity();
        assertEquals(KouyuCategoryActicleActivity.class.getName(), open.getComponent().getClassName());
        KouyuCategoryActicleActivity category = Robolectric.buildActivity(KouyuCategoryActicleActivity.class, open).setup().get();
        assertEquals("日常口语", ((TextView) category.findViewById(R.id.titleText)).getText().toString());
        final GridView rows = (GridView) category.findViewById(R.id.topicList);
        waitFor(() -> rows.getAdapter().getCount() == 3);
    }

    @Test
    public void aRadioTileOfTheSpeakingGridOpensItsStation() throws Exception {
        // A course of type radio in category kouyu_radio; its target map supplies the station name
        // that the started intent carries.
        server.add("kouyu_courses", StubServer.map("id", 6001, "type", "radio", "title", "English Morning Radio",
                "category", "kouyu_radio", "target", StubServer.map("id", 6001, "name", "English Morning Radio")));
        KouyuCategoryActicleActivity radio = Robolectric.buildActivity(KouyuCategoryActicleActivity.class,
                new Intent().putExtra("code", "kouyu_radio").putExtra("category", "电台")).setup().get();
        final GridView grid = (GridView) radio.findViewById(R.id.topicList);
        // A single course fills a single tile row.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // p1 is the first tile of the row.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.p1).performClick();
        Intent open = shadowOf(radio).getNextStartedActivity();
        assertEquals(RadioNewBrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("English Morning Radio", open.getStringExtra("title"));
    }

    @Test
    public void aReusedRowOfAnAlbumWithoutPictureDropsThePictureItShowed() throws Exception {
        // An album with no picture field under the first category; server.add returns the stored
        // map so finally can remove that exact row.
        Map<String, Object> bare = server.add("tingshu_albums", StubServer.map("id", 5103, "type", "tatamenu",
                "title", "书虫·无图", "menuCode", "tingshu_shuchong"));
        try {
            NewListenCategoryActivity categories = Robolectric.buildActivity(NewListenCategoryActivity.class).setup().get();
            final ListView index = (ListView) categories.findViewById(R.id.xListView);
            // The added album raises the index from 5 rows to 6.
            waitFor(() -> index.getAdapter().getCount() == 6);
            View row = index.getAdapter().getView(1, null, index);
            final ImageView picture = (ImageView) row.findViewById(R.id.mainimage);
            // Waits until row 1 shows a loaded bitmap, so the reuse below starts from a row with a
            // picture.
            waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
            assertEquals("书虫·无图", ((TataActicle) index.getAdapter().getItem(3)).getTitle());
            // Row 1's view is passed as convertView for the album with no picture; unless the
            // adapter clears the image, the old bitmap would stay.
            index.getAdapter().getView(3, row, index);
            assertFalse(picture.getDrawable() instanceof BitmapDrawable);
        } finally {
            server.table("tingshu_albums").remove(bare);
        }
    }

    @Test
    public void shortListsShowEveryItem() throws Exception {
        // Two articles, ids 4341 and 4342, in category tingshu_short under menu 5999, feed both
        // the category list and the album item list below.
        for (int i = 1; i <= 2; i++) {
            server.add("tata_acticles", StubServer.map("id", 4340 + i, "type", "listen", "title", "Short " + i,
                    "category", "tingshu_short", "menuId", 5999));
        }
        // Copies book 1 into a new map so the stored book is not edited, then stores it as book 7
        // with only its first page.
        Map<String, Object> book = new LinkedHashMap<String, Object>(server.find("diandu_book", "id", "1"));
        book.put("id", 7);
        book.put("pages", ((List<?>) book.get("pages")).subList(0, 1));
        server.add("diandu_book", book);

        CategoryActicleActivity category = Robolectric.buildActivity(CategoryActicleActivity.class,
                new Intent().putExtra("code", "tingshu_short").putExtra("category", "短")).setup().get();
        final ListView articles = (ListView) category.findViewById(R.id.xListView);
        waitFor(() -> articles.getAdapter().getCount() == 2);
        // The travel course grid, which the test expects to hold 2 entries.
        KouyuCategoryActicleActivity travel = Robolectric.buildActivity(KouyuCategoryActicleActivity.class,
                new Intent().putExtra("code", "kouyu_travel").putExtra("category", "旅游口语")).setup().get();
        final GridView rows = (GridView) travel.findViewById(R.id.topicList);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        TataCollectionListActivity album = Robolectric.buildActivity(TataCollectionListActivity.class,
                new Intent().putExtra("code", "5999").putExtra("category", "短")).setup().get();
        final ListView items = (ListView) album.findViewById(R.id.xListView);
        waitFor(() -> items.getAdapter().getCount() == 2);
        // Only the id matters for fetching; the book screen loads book 7 and shows its one page.
        DianDu one = ETMan.getMananger().getGson().fromJson("{id:7,title:'一页'}", DianDu.class);
        XiaoxuePageActicleActivity pages = Robolectric.buildActivity(XiaoxuePageActicleActivity.class,
                new Intent().putExtra("book", one)).setup().get();
        final ListView page = (ListView) pages.findViewById(com.tormevex.diandu.R.id.xListView);
        waitFor(() -> page.getAdapter().getCount() == 1);
    }
}
