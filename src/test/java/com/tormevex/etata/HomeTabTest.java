/*
 * Checks the home tab against the server's home_index table, which must give the list the same
 * number of rows. Two helpers tap either a whole row, through the list's item click, or one slot
 * of a flow row's first line of children, and return the intent the tap started or null. Each row
 * type is expected to open its own screen with the right extras. A second start then routes HTTP
 * through a closed port and expects the same row count from the cache.
 */
package com.tormevex.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.tools.etata.NewTataActicleMenuActivity;
import com.tormevex.tradio.RadioNewBrowserActivity;
import com.tormevex.video.index.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends ServerTest {
    static Intent tapRow(MainTabActivity main, ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // performItemClick runs the list's item click listener on a freshly built row; a row that
        // opens nothing leaves getNextStartedActivity null.
        list.performItemClick(row, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a slot of the first line of children of a flow row. */
    static Intent tapChild(MainTabActivity main, ListView list, int position, int slot) {
        View row = list.getAdapter().getView(position, null, list);
        ViewGroup children = (ViewGroup) row.findViewById(R.id.itemContainer);
        View line = children.getChildAt(0);
        (slot == 0 ? line : line.findViewById(slot)).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsTheServerRowsThenTheCacheAndOpensEachByItsType() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.indexList);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int rows = server.table("home_index").size();
        // Each entry of the server's home_index table becomes exactly one list row.
        assertEquals(rows, list.getAdapter().getCount());
        View divider = list.getAdapter().getView(0, null, list);
        assertEquals("我的阅读", ((TextView) divider.findViewById(R.id.title)).getText().toString());
        // a divider opens nothing; items open their screens by type
        assertEquals(null, tapRow(main, list, 0));
        Intent listen = tapRow(main, list, 10);
        assertEquals(ListenerBrowserActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("4001", listen.getStringExtra("id"));
        assertEquals(FollowReadBrowserActivity.class.getName(), tapRow(main, list, 11).getComponent().getClassName());
        Intent radio = tapRow(main, list, 13);
        assertEquals(RadioNewBrowserActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("English Morning Radio", radio.getStringExtra("title"));
        assertEquals(VideoDetailActivity.class.getName(), tapRow(main, list, 4).getComponent().getClassName());
        Intent book = tapChild(main, list, 6, R.id.item2);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // The book id travels as a Long extra, 3002 for the second book of row 6.
        assertEquals(3002L, book.getSerializableExtra("id"));
        assertEquals(VideoDetailActivity.class.getName(), tapChild(main, list, 7, R.id.item1).getComponent().getClassName());
        assertEquals(NewTataActicleMenuActivity.class.getName(), tapChild(main, list, 8, 0).getComponent().getClassName());
        // a read article opens once the reader has it from the server
        tapRow(main, list, 1);
        // A read article opens only after it is fetched from the server, so this waits up to 5000
        // ms for the start.
        Intent read = SplashTest.waitForNextActivity(main, 5000);
        assertEquals(ReadBrowserActivity.class.getName(), read.getComponent().getClassName());

        // the next start, with the server gone, shows the cached rows
        Thread.sleep(300);
        String port = System.getProperty("http.proxyPort");
        // With proxy port 1 the second screen's requests cannot reach the server, so it can only
        // show cached rows; the old port is restored in finally so later tests reach the server
        // again.
        System.setProperty("http.proxyPort", "1");
        try {
            MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            // A single idle is enough here because the cached rows need no network.
            shadowOf(Looper.getMainLooper()).idle();
            ListView cached = (ListView) again.findViewById(R.id.indexList);
            assertEquals(rows, cached.getAdapter().getCount());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
