/*
 * Robolectric tests that drive the album screens against the server provided by ServerTest. They
 * cover the album menu list with its ad row, lock icons and favourite toggle, and the album detail
 * with its counts, posting of comments and replies, and catalogue link. The last test covers two
 * detail screens of one album while comment reloads fail. Activities are built with Robolectric's
 * setup(), which runs create, start and resume. Results load asynchronously, so every check on
 * loaded data goes through CategoryListTest.waitFor, which idles the main looper between polls.
 */
package com.tormevex.tools.etata;

import static com.tormevex.tools.etata.CategoryListTest.tap;
import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETMan;
import com.tormevex.base.IListener;
import com.tormevex.comment.Comment;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.listen.NewListenCategoryActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends ServerTest {
    /**
     * Casts the found view to TextView, so a missing id makes the caller's getText throw
     * NullPointerException and a view of another type throws ClassCastException.
     */
    static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    @Test
    public void albumListShowsItsItemsWithLocksAndAnAdAndTogglesTheCourse() throws Exception {
        // Ad positions are loaded and waited for before the menu is built, so the list built below
        // can place its ad and reach the count of 5.
        AdMgr.getAdMgr().loadAdConfigsFromServer(new IListener.SimpleListener());
        waitFor(() -> !AdMgr.getAdMgr().getRadioListPos().isEmpty());
        // Gson reads the unquoted keys and single-quoted strings here; the parsed album is handed
        // to the screen as its "collection" extra.
        TataActicle album = ETMan.getMananger().getGson().fromJson("{id:5101,type:'tatamenu',title:'书虫·黑猫'}", TataActicle.class);
        NewTataActicleMenuActivity menu = Robolectric.buildActivity(NewTataActicleMenuActivity.class,
                new Intent().putExtra("collection", album)).setup().get();
        assertEquals("书虫·黑猫", text(menu.getWindow().getDecorView(), R.id.titleText).getText().toString());
        final ListView list = (ListView) menu.findViewById(R.id.xListView);
        // the album's 4 items and the ad at position 3
        waitFor(() -> list.getAdapter().getCount() == 5);
        // A null convertView makes the adapter inflate a fresh row, so the checks read that row
        // rather than one on screen.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("The Black Cat, Chapter 1", text(first, R.id.title).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lockIcon).getVisibility());
        assertEquals("英语口语速成", text(list.getAdapter().getView(3, null, list), R.id.title).getText().toString());
        // With the ad at 3, position 4 is the album's fourth item, and tapping it starts the
        // listening screen.
        Intent open = tap(menu, list, 4);
        assertEquals(ListenerBrowserActivity.class.getName(), open.getComponent().getClassName());

        // The button id comes from the ebook library's R class, not the app's own.
        TextView favor = (TextView) menu.findViewById(com.tormevex.ebook.R.id.favorBtn);
        assertEquals("添加课程", favor.getText().toString());
        // Each click flips both the label and the stored favourite for "5101", the album id as a
        // string; the second click undoes the first, so no favourite is left behind.
        favor.performClick();
        assertEquals("取消课程", favor.getText().toString());
        assertTrue(TingshuDataMan.getDataMan().isFavor("5101"));
        favor.performClick();
        assertEquals("添加课程", favor.getText().toString());
        assertTrue(!TingshuDataMan.getDataMan().isFavor("5101"));
    }

    @Test
    public void albumDetailTakesACommentAndAReplyThatShowInItsListAndCount() throws Exception {
        // A saved user is needed so that posted comments carry a sender; its nickname is the "Tom"
        // checked in the comments below.
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson("{openId:'u2001',nickname:'Tom'}", User.class));
        NewListenCategoryActivity categories = Robolectric.buildActivity(NewListenCategoryActivity.class).setup().get();
        final ListView index = (ListView) categories.findViewById(R.id.xListView);
        waitFor(() -> index.getAdapter().getCount() == 5);
        // Row 0 is a category header, so row 1 is the first album; the intent the list starts is
        // used as is to build the detail screen.
        Intent open = tap(categories, index, 1);
        final NewTataCollectionDetailActivity detail = Robolectric.buildActivity(NewTataCollectionDetailActivity.class, open).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals("书虫·黑猫", text(root, R.id.titleText).getText().toString());
        assertEquals("860次下载", text(root, R.id.downloadText).getText().toString());
        // The item count and the comment count come from separate loads, so each is polled on its
        // own.
        waitFor(() -> text(root, R.id.chapterNumText).getText().toString().equals("4个条目"));
        final TextView count = text(root, R.id.commentBtn);
        waitFor(() -> count.getText().toString().equals("2"));
        final ListView list = (ListView) detail.findViewById(R.id.xListView);
        // detail.list is the activity's own comment list, reached directly since the test shares
        // its package.
        waitFor(() -> detail.list.size() == 2);

        detail.findViewById(R.id.addCommentBtn).performClick();
        // The comment box lives in a dialog, so the input's root view is used to find the send
        // button in the same window.
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.commentInput).getRootView();
        ((EditText) box.findViewById(R.id.commentInput)).setText("每章都听完了");
        box.findViewById(R.id.commentSendBtn).performClick();
        // Both the shown count and the list must grow by one; the newest comment sits at index 0.
        waitFor(() -> count.getText().toString().equals("3") && detail.list.size() == 3);
        Comment mine = detail.list.get(0);
        assertEquals("每章都听完了", mine.getContent());
        assertEquals("Tom", mine.getFromLabel());

        // a tap on a comment (list position 2 is the first) turns the comment box into a reply
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Idling runs the work the item click posted to the main thread before the input is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText input = (EditText) detail.findViewById(R.id.commentInput);
        // The reply prefix is built from the tapped comment's sender; append keeps it, so the
        // stored reply holds prefix and text together.
        assertEquals("回复Tom : ", input.getText().toString());
        input.append("谢谢");
        detail.findViewById(R.id.commentSendBtn).performClick();
        waitFor(() -> count.getText().toString().equals("4") && detail.list.size() == 4);
        assertEquals("回复Tom : 谢谢", detail.list.get(0).getContent());

        detail.findViewById(R.id.catalogBtn).performClick();
        Intent catalogue = shadowOf(detail).getNextStartedActivity();
        assertEquals(TataCollectionListActivity.class.getName(), catalogue.getComponent().getClassName());
        // The catalogue is opened with the album id as its "code" extra.
        assertEquals("5101", catalogue.getStringExtra("code"));
    }

    @Test
    public void albumDetailsCommentListStaysInStepWithItsRowsWhenAReloadFails() throws Exception {
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson("{openId:'u2001',nickname:'Tom'}", User.class));
        Intent open = new Intent().putExtra("collection", ETMan.getMananger().getGson().fromJson("{id:5101,type:'tatamenu',title:'书虫·黑猫'}", TataActicle.class));
        // Two detail screens of the same album: one posts a comment, the other reloads, so each
        // list path is checked while loads fail.
        final NewTataCollectionDetailActivity posted = Robolectric.buildActivity(NewTataCollectionDetailActivity.class, open).setup().get();
        final NewTataCollectionDetailActivity pulled = Robolectric.buildActivity(NewTataCollectionDetailActivity.class, open).setup().get();
        waitFor(() -> posted.list.size() == 2 && pulled.list.size() == 2);
        // The count of comment queries so far, so the wait below measures only the loads made
        // after the route is broken.
        final int loads = hits("QueryCommentHandler");
        // from here on the comments can't be fetched
        server.route("QueryCommentHandler", (s, p) -> null);
        try {
            posted.findViewById(R.id.addCommentBtn).performClick();
            View box = ShadowDialog.getLatestDialog().findViewById(R.id.commentInput).getRootView();
            ((EditText) box.findViewById(R.id.commentInput)).setText("好听");
            box.findViewById(R.id.commentSendBtn).performClick();
            // The count reaches 3 even though reloading comments fails, so it is taken from the
            // post itself.
            waitFor(() -> text(posted.getWindow().getDecorView(), R.id.commentBtn).getText().toString().equals("3"));
            pulled.onRefresh();
            // Two more queries are expected: one from the posting screen after its post, one from
            // the refresh of the other screen.
            waitFor(() -> hits("QueryCommentHandler") == loads + 2);
            // The pause and idle let the failed loads' callbacks reach the main thread before the
            // lists are checked.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // each list view knows of the rows its adapter now has
            for (NewTataCollectionDetailActivity detail : new NewTataCollectionDetailActivity[]{posted, pulled}) {
                ListView list = (ListView) detail.findViewById(R.id.xListView);
                // ListView keeps the item count it last saw; it must match the adapter's count, or
                // the next layout throws IllegalStateException.
                assertEquals(list.getAdapter().getCount(), list.getCount());
            }
        } finally {
            // A new server is started so the broken comment route does not carry into later tests.
            server.stop();
            server = stubserver.StubServer.start();
        }
    }
}
