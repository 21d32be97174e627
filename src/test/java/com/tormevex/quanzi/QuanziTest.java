/*
 * Robolectric tests that drive the social circle's screens and fragments end to end against a
 * StubServer. A fresh server is started before each test and stopped after it, and the local
 * circle message table is emptied first. Every test follows the same pattern: act on a view, wait
 * for background network or DB work with waitUntil, then assert on adapter rows, started intents,
 * toasts or the server's tables and hit log. The rows helper counts data items rather than header
 * views. Tests that post, follow or need a current user call signIn first, and the ones that check
 * signed-out behaviour call it only after that check.
 */
package com.tormevex.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETMan;
import com.tormevex.etata.LoginActivity;
import com.tormevex.etata.MainTabActivity;
import com.tormevex.publish.view.TopicPublishView;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The social circle's jobs, driven from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuanziTest {
    /**
     * Replaced in every start(); tests read its tables and its request log (hits) to check what
     * the app sent.
     */
    StubServer server;

    @Before
    public void start() throws Exception {
        // Runs before each test, so every test reads the server's initial rows unless it edits
        // them itself, as the friends-list test does.
        server = StubServer.start();
        // the circle's DB outlives a test
        DbSupport.getSystemDbContext().executeSQL("delete from quanzi_msg", new String[0]);
    }

    @After
    public void stop() {
        // Stops the server begun in start(), so the next test's start() is not sharing it.
        server.stop();
    }

    /** Signs 小明 in, as the sign-in stand-in does. */
    void signIn() {
        // Looks up the user's row on the server and adds that same map to the session table, so
        // later requests count as coming from this user.
        Map<String, Object> user = server.find("users", "nickname", "小明");
        server.table("session").add(user);
        // The map is turned into JSON and read back as a User, because Gson can only bind the
        // map's fields to User from JSON; saving it makes the app treat that user as signed in.
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson(
                ETMan.getMananger().getGson().toJson(user), User.class));
    }

    /**
     * Polls a condition while letting main-thread work run: each pass first idles the main looper,
     * so callbacks posted by background threads reach the views, and then checks the condition.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // The deadline is checked only after a false result, so a condition that is already
            // true returns even when the time has run out; the limit is 20 seconds.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Sleeps between passes so background threads get time to finish before the next idle.
            Thread.sleep(30);
        }
    }

    /**
     * A ListView with headers or footers returns a HeaderViewListAdapter; unwrapping it makes
     * counts and getItem see only the data rows, so a feed of 12 messages counts as 12.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static Intent next(Activity a) {
        // Takes the next started intent off the shadow's queue, so calling it twice returns
        // different intents; it returns null once the queue is empty.
        return shadowOf(a).getNextStartedActivity();
    }

    static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // setup() runs create, start, resume and makes the activity visible, so its views and
        // first loads are in place on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void socialTabShowsTopicsThenTheFeedAndAsksToSignInBeforePosting() throws Exception {
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The social tab builds its topic list only once the tab is shown, so the list is looked
        // up again inside the wait.
        main.findViewById(R.id.tabSocial).performClick();
        waitUntil(() -> main.findViewById(R.id.topicList) != null
                && rows((ListView) main.findViewById(R.id.topicList)).getCount() == 10);
        // The feed is fetched in the background alongside the topics; this waits until its 12
        // messages are stored under the "index" channel.
        waitUntil(() -> QuanziHSQLDataMan.getDbDataManager().listQuanziMsg("index", 0, 20).size() == 12);
        // away to another tab and back: the pages show again
        main.findViewById(R.id.tabHome).performClick();
        main.findViewById(R.id.tabSocial).performClick();
        // Switching back to the social tab must bring the pages back; the same 10-row wait shows
        // the topic list was rebuilt.
        waitUntil(() -> main.findViewById(R.id.topicList) != null
                && rows((ListView) main.findViewById(R.id.topicList)).getCount() == 10);
        ListView topics = (ListView) main.findViewById(R.id.topicList);
        // Page 1 of the pager is the topics page, which the social tab opens on; the localTab
        // click below moves it to page 0, the feed.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.socialpager)).getCurrentItem());
        // the newest topic opens its category
        topics.performItemClick(null, 1, 0);
        // performItemClick positions count any header row, so position 1 is the first topic, and
        // its category screen gets that topic's type.
        Intent byCategory = next(main);
        assertEquals(TopicByCategoryActivity.class.getName(), byCategory.getComponent().getClassName());
        assertEquals("daily", byCategory.getStringExtra("type"));

        main.findViewById(R.id.localTab).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.socialpager)).getCurrentItem());
        // The feed on page 0 shows all 12 messages from this visit's pull, while a fresh tab below
        // reads only a page of 10 from the DB.
        assertEquals(12, rows((ListView) main.findViewById(R.id.xListView)).getCount());
        // the feed pulled on the first visit comes back from the local DB on the next start, a page of 10
        final TataSocialTabActivity again = open(new Intent(), TataSocialTabActivity.class);
        waitUntil(() -> rows((ListView) again.findViewById(R.id.xListView)).getCount() == 10);
        // The no-list button is hidden once rows are present.
        assertEquals(View.GONE, again.findViewById(R.id.noListViewBtn).getVisibility());

        // Signed out, the add button leads to login instead of the compose screen; after signIn
        // the same button opens the composer, so the order of these steps matters.
        main.findViewById(R.id.addBtn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        signIn();
        main.findViewById(R.id.addBtn).performClick();
        assertEquals(AddTopicActicleActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void feedPullsNewMessagesStoresThemAndShowsTheirUps() throws Exception {
        signIn();
        final TataSocialTabActivity tab = Robolectric.buildActivity(TataSocialTabActivity.class).setup().get();
        final ListView list = (ListView) tab.findViewById(R.id.xListView);
        // This test runs signed in, and the tab fetches the feed as soon as it is set up.
        waitUntil(() -> rows(list).getCount() == 12);
        // The toast reports how many new messages the pull brought, here 12.
        assertEquals("刷新12条信息", ShadowToast.getTextOfLatestToast());
        final QuanziMsgAdapter adapter = (QuanziMsgAdapter) rows(list);
        // Item 0 has id 12, so the feed is listed newest first.
        assertEquals(Long.valueOf(12), adapter.getItem(0).getId());
        // The ups count is filled in after the row is first bound, so each pass binds a fresh view
        // for row 0 until it shows 8.
        waitUntil(() -> "8".equals(((TextView) adapter.getView(0, null, list).findViewById(R.id.upsText)).getText().toString()));
        waitUntil(() -> QuanziHSQLDataMan.getDbDataManager().listQuanziMsg("index", 0, 20).size() == 12);
        // a row opens its message's target: here a user's guest book
        adapter.getView(3, null, list).performClick();
        // The row at position 3 targets a user, so its click opens that user's page with userId
        // "2".
        Intent target = next(tab);
        assertEquals(QuanziIndexActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("2", target.getStringExtra("userId"));

        // a second pull asks only for messages after the newest one seen
        for (android.support.v4.app.Fragment f : tab.getSupportFragmentManager().getFragments()) {
            // Calls the feed fragment's onRefresh directly, as a pull gesture would.
            if (f instanceof QuanziMsgTopFragment) {
                ((QuanziMsgTopFragment) f).onRefresh();
            }
        }
        // The second request carries lastId=12, the newest id already held, and the count staying
        // at 12 shows no row was added twice.
        waitUntil(() -> server.hits.toString().contains("QueryTataQuanziMsgHandler&lastId=12"));
        assertEquals(12, rows(list).getCount());

        tab.findViewById(R.id.paimingBtn).performClick();
        // The ranking button opens the score ranking screen.
        assertEquals(RankByScoresActivity.class.getName(), next(tab).getComponent().getClassName());
    }

    @Test
    public void aFeedOfItsOwnChannelKeepsItWhenTheSystemMakesItAnew() throws Exception {
        // A plain FragmentActivity hosts the feed fragment alone, so what survives recreation
        // depends only on the fragment.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new QuanziMsgTopFragment("mine", 1)).commitNow();
        // The fragment pulls its own channel, "mine", and stores its 12 messages under that name.
        waitUntil(() -> QuanziHSQLDataMan.getDbDataManager().listQuanziMsg("mine", 0, 20).size() == 12);
        // rotated: the new fragment reads a page of its own channel from the local DB
        host.recreate();
        // Checked with no wait, so the recreated fragment's page of 10 must already be in the list
        // when recreate() returns.
        assertEquals(10, rows((ListView) host.get().findViewById(R.id.xListView)).getCount());
    }

    @Test
    public void unfollowingFromAUsersPageTakesThemOffTheirFansList() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("userId", "1");
        // User 1's page, opened by the signed-in user, who already follows them.
        final QuanziIndexActivity page = open(intent, QuanziIndexActivity.class);
        final TextView fans = (TextView) page.findViewById(R.id.tofriendnum);
        final TextView follow = (TextView) page.findViewById(R.id.addFriendBtn);
        // The page fills its counts after a load, so this waits for the fan count of 4 before
        // reading the name and follow label.
        waitUntil(() -> "4".equals(fans.getText().toString()));
        assertEquals("Lily", ((TextView) page.findViewById(R.id.userName)).getText().toString());
        assertEquals("已关注", follow.getText().toString());
        // The list on this page has 3 rows.
        waitUntil(() -> rows((ListView) page.findViewById(R.id.xListView)).getCount() == 3);

        follow.performClick();
        // Tapping the followed button unfollows: the fan count drops from 4 to 3 and the label
        // goes back to the follow text.
        waitUntil(() -> "3".equals(fans.getText().toString()) && "关注".equals(follow.getText().toString()));

        page.findViewById(R.id.hisFriendBtn).performClick();
        final QuanziHisFriendActivity fansPage = open(next(page), QuanziHisFriendActivity.class);
        final ListView list = (ListView) fansPage.findViewById(R.id.xListView);
        waitUntil(() -> rows(list).getCount() == 3);
        // The fans screen must no longer list user 6, the signed-in user, as the follow record
        // checked in the friends-list test shows.
        for (int i = 0; i < 3; i++) {
            assertTrue(((Friend) rows(list).getItem(i)).getUserId() != 6);
        }
    }

    @Test
    public void friendsListFollowsFromARowAndOpensThatUsersPage() throws Exception {
        signIn();
        // Edits the server rows before the screen loads: user 1's home becomes empty, and user 3
        // loses photoUrl, which sets up the missing-avatar check at the end.
        server.find("quanzi_users", "userId", "1").put("home", "");
        server.find("quanzi_users", "userId", "3").remove("photoUrl");
        final QuanziMyFriendActivity friends = open(new Intent().putExtra("userId", "1"), QuanziMyFriendActivity.class);
        final ListView list = (ListView) friends.findViewById(R.id.xListView);
        waitUntil(() -> rows(list).getCount() == 2);
        // Binds row 0 with no view to reuse; this view is reused for row 1 below.
        final View row = rows(list).getView(0, null, list);
        assertEquals("Tom", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("上海", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // 小明 doesn't follow Tom yet: the row's button follows him, and the list reloads
        assertEquals("关注", ((TextView) row.findViewById(R.id.addFriendBtn)).getText().toString());
        row.findViewById(R.id.addFriendBtn).performClick();
        // Following reloads the list, so the wait is on the reloaded row 0 reporting friend()
        // true, not on the old view.
        waitUntil(() -> ((Friend) rows(list).getItem(0)).friend());
        // The server now holds a follow from user 6, the signed-in user, to user 2, Tom.
        assertTrue(server.table("quanzi_friends").toString().contains("userId=6, toUserId=2"));

        list.performItemClick(null, 0, 0);
        Intent next = next(friends);
        assertEquals(QuanziIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));

        // Tom's row, reused for Anna, who has no photo, shows no avatar
        final ImageView avatar = (ImageView) row.findViewById(R.id.mainimage);
        // The avatar is loaded in the background, so this waits until Tom's row shows an image.
        waitUntil(() -> avatar.getDrawable() != null);
        // Rebinding position 1 into Tom's view must clear the image; otherwise Anna's row would
        // keep Tom's avatar.
        rows(list).getView(1, row, list);
        assertEquals(null, avatar.getDrawable());
    }

    @Test
    public void rankingListsUsersByScore() throws Exception {
        signIn();
        final RankByScoresActivity rank = Robolectric.buildActivity(RankByScoresActivity.class).setup().get();
        final ListView list = (ListView) rank.findViewById(R.id.xListView);
        // The ranking lists 6 users.
        waitUntil(() -> rows(list).getCount() == 6);
        View second = rows(list).getView(1, null, list);
        assertEquals("2", ((TextView) second.findViewById(R.id.orderText)).getText().toString());
        assertEquals("Tom", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // Row 1 shows rank 2, Tom, and his score with the 分 suffix appended to 720.
        assertEquals("720分", ((TextView) second.findViewById(R.id.scores)).getText().toString());
        list.performItemClick(null, 1, 0);
        // Tapping a ranked user opens that user's page with their id.
        assertEquals("2", next(rank).getStringExtra("userId"));
    }

    @Test
    public void categoryPagesItsTopicsUntilAnEmptyPage() throws Exception {
        Intent intent = new Intent().putExtra("type", "daily").putExtra("showType", "每日打卡");
        final TopicByCategoryActivity topics = open(intent, TopicByCategoryActivity.class);
        // The screen's title comes from the showType extra, while type picks what is loaded.
        assertEquals("每日打卡", ((TextView) topics.findViewById(R.id.titleText)).getText().toString());
        final ListView list = (ListView) topics.findViewById(R.id.topicList);
        waitUntil(() -> rows(list).getCount() == 6);
        // Asks for the next page directly; the server has nothing more, so the toast appears and
        // the 6 rows stay.
        topics.onLoadMore();
        waitUntil(() -> "暂无新内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(list).getCount());
        // the first page is kept for the next visit
        assertEquals(6, TopicDataMan.getDataMan().loadBaikeCacheBy("type_daily").size());
    }

    @Test
    public void composedTopicWithAnImageShowsFirstInItsCategory() throws Exception {
        signIn();
        final AddTopicActicleActivity add = Robolectric.buildActivity(AddTopicActicleActivity.class).setup().get();
        // Submitting checks content first and category second: empty content gives the first
        // toast, and once text is set the missing category gives the second.
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写话题内容", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.content)).setText("今天读完了一本书");
        add.findViewById(R.id.submitBtn).performClick();
        assertEquals("请选择话题分类", ShadowToast.getTextOfLatestToast());

        // the categories are loaded on the first tap, and listed on the next
        add.findViewById(R.id.categoryText).performClick();
        waitUntil(() -> TopicDataMan.getDataMan().loadTopicCategorys().size() == 3);
        add.findViewById(R.id.categoryText).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("学习方法", ((TextView) add.findViewById(R.id.categoryText)).getText().toString());

        // a cropped image is uploaded to the file server
        java.io.FileOutputStream out = new java.io.FileOutputStream(add.image);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        add.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.bookImage).getVisibility());
        // The preview is shown at once, but imgUrl is set only after the background upload to the
        // file server returns.
        waitUntil(() -> add.imgUrl != null);
        assertTrue(add.imgUrl.startsWith("http://files.example/filesystem/upload/"));

        add.findViewById(R.id.submitBtn).performClick();
        // A successful post finishes the activity and shows the success toast.
        waitUntil(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        final TopicByCategoryActivity topics = open(new Intent().putExtra("type", "study"), TopicByCategoryActivity.class);
        final ListView list = (ListView) topics.findViewById(R.id.topicList);
        waitUntil(() -> rows(list).getCount() == 4);
        // Opening the study category shows 4 topics, with the new topic first, carrying the
        // uploaded image's URL.
        assertEquals("今天读完了一本书", ((com.tormevex.ebase.data.BaikeActicle) rows(list).getItem(0)).getTitle());
        assertEquals(add.imgUrl, ((com.tormevex.ebase.data.BaikeActicle) rows(list).getItem(0)).getImgUrl());
    }

    @Test
    public void aRecordingDeletedWhileItUploadsStaysOutOfTheTopic() throws Exception {
        signIn();
        final AddTopicActicleActivity add = Robolectric.buildActivity(AddTopicActicleActivity.class).setup().get();
        // The recording controls live in the publish view inside the compose screen.
        TopicPublishView voice = (TopicPublishView) add.findViewById(R.id.comment_view);
        voice.findViewById(R.id.publishRecordBtn).performClick();
        // Creates the file the recorder would have written, so the upload step has a file to send.
        new java.io.FileOutputStream(voice.getAudio()).close(); // the shadow recorder writes no file
        // the server holds the upload until the recording is deleted
        synchronized (server.table("uploads")) {
            voice.findViewById(R.id.publishRecordBtn).performClick();
            // Waits only until the upload request has reached the server; the wait idles the main
            // looper, so it can run while the lock is held.
            waitUntil(() -> server.hits.toString().contains("filesystem/file.s"));
            voice.findViewById(R.id.publishDeleteBtn).performClick();
        }
        // Once the lock is released the upload completes and is counted, but the recording has
        // been deleted, so voiceUrl must stay null.
        waitUntil(() -> add.uploadCount == 1);
        assertEquals(null, add.voiceUrl);
    }
    @Test
    public void theReadersShareToTheCirclePostsATopicWithTheArticleThatTheFeedShows() throws Exception {
        signIn();
        // Loads the categories up front, so the picker in the composer opens on the first tap, not
        // the second as in the compose test.
        TopicDataMan.getDataMan().listTopicCategory(new com.tormevex.base.IListener.SimpleListener());
        waitUntil(() -> TopicDataMan.getDataMan().loadTopicCategorys().size() == 3);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // open() starts the reader only after a background step, so the started intent is polled
        // for.
        ReadBrowserActivity.open(1L, host);
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = next(host)) != null);
        ReadBrowserActivity reader = open(started[0], ReadBrowserActivity.class);
        // Takes the reader off the default EventBus, so it gets no events posted later in this
        // test.
        EventBus.getDefault().unregister(reader);
        reader.findViewById(com.tormevex.read.R.id.shareToTopicBtn).performClick();
        // The share button shows a popup, and its topic button opens the composer with the article
        // attached.
        shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.tormevex.base.R.id.shareTopicBtn).performClick();
        final AddTopicActicleActivity add = open(next(reader), AddTopicActicleActivity.class);
        // The composer shows the shared article's block with its title.
        assertEquals(View.VISIBLE, add.findViewById(R.id.msgContainer).getVisibility());
        assertEquals("How Bees Find Their Way Home", ((TextView) add.findViewById(R.id.tTitle)).getText().toString());
        ((TextView) add.findViewById(R.id.content)).setText("推荐这篇");
        add.findViewById(R.id.categoryText).performClick();
        // Picker item 2 is the chat category, as the stored topic's category shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        add.findViewById(R.id.submitBtn).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> topic = server.find("topics", "title", "推荐这篇");
        // The topic is stored with a reference made of the article id and "read", plus the
        // article's image URL.
        assertEquals("1#read", topic.get("ref"));
        assertEquals("http://img.reader.example/read/1.png", topic.get("imgUrl"));
        assertEquals("chat", topic.get("category"));

        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tabSocial).performClick();
        // The social tab lists the new topic first; the wait also covers the list being built and
        // filled.
        waitUntil(() -> main.findViewById(R.id.topicList) != null && rows((ListView) main.findViewById(R.id.topicList)).getCount() > 0
                && "推荐这篇".equals(((com.tormevex.ebase.data.BaikeActicle) rows((ListView) main.findViewById(R.id.topicList)).getItem(0)).getTitle()));
    }
}
