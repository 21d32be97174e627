/*
 * Robolectric tests that drive the video screens against the stub server that ServerTest sets up:
 * each test builds activities, waits on the main looper until a list holds the expected rows, then
 * clicks rows and buttons and checks the intents started, toasts, texts, server hit counts and the
 * local favourite store. waitFor is the shared polling step and rows builds on it, while openTop
 * reaches the video top screen through the main tab as a user would. Intents are read from the
 * shadow of the activity that started them and replayed into Robolectric.buildActivity, because
 * Robolectric does not start the next activity itself. Static switches a test changes are put back
 * in finally so later tests see the default.
 */
package com.tormevex.video.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.etata.ActicleOpener;
import com.tormevex.etata.MainTabActivity;
import com.tormevex.quanzi.QuanziIndexActivity;
import com.tormevex.video.R;
import com.tormevex.video.listen.VideoListenerPowerBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends ServerTest {
    /** Runs the main looper until the condition holds, or 5 seconds pass. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 5000 ms and each pass sleeps 50 ms, so there are about 100 polls. Work
        // posted to the main looper from other threads only runs when idle() is called, so without
        // it the condition could never turn true.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of returning quietly.
        assertTrue(done.call());
    }

    /**
     * Waits for an exact count, so an adapter that holds more rows than expected also fails after
     * the 5 s deadline.
     */
    static ListView rows(Activity activity, int id, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** The Discovery tab's video button. */
    static VideoTopActivity openTop() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Running idle() after the tab click lets the tab switch's posted work finish before the
        // video button is clicked.
        main.findViewById(R.id.tabDiscovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.shipinBtn).performClick();
        // getNextStartedActivity consumes the intent, so a second call would not return the same
        // one.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VideoTopActivity.class, next).setup().get();
    }

    /**
     * Parses with the app's own Gson, so tests build items exactly as the app decodes them; Gson's
     * fromJson(String) reads leniently, which is why the single-quoted JSON here is accepted.
     */
    static BaikeActicle item(String json) {
        return ETMan.getMananger().getGson().fromJson(json, BaikeActicle.class);
    }

    @Test
    public void aSourcesListLoadsItsNextPageAtItsEndUntilAPageComesEmpty() throws Exception {
        // Adds eleven videos with ids 9901 to 9911 for user 504.
        for (int i = 1; i <= 11; i++) {
            server.add("video", StubServer.map("id", 9900 + i, "type", "video", "userId", "504", "title", "第" + i + "集"));
        }
        VideoSubscription source = ETMan.getMananger().getGson().fromJson("{userId:'504',title:'英语动画'}", VideoSubscription.class);
        VideoSubListActivity videos = Robolectric.buildActivity(VideoSubListActivity.class,
                new Intent().putExtra("subscription", source)).setup().get();
        // The first page fills 10 rows, and selecting the last row (9) must fetch the next page.
        ListView cards = rows(videos, R.id.videoList, 10);
        cards.setSelection(9);
        rows(videos, R.id.videoList, 12);
        cards.setSelection(11);
        // Three requests are expected: the first page, the second page, and a third page that
        // comes back empty.
        waitFor(() -> hits("QueryVideoByUserHandler") == 3);
        // Scrolling away and back to the end after the empty page must not fetch again.
        cards.setSelection(0);
        cards.setSelection(11);
        // Gives a stray request time to reach the server before the hit count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, hits("QueryVideoByUserHandler"));
        assertEquals(12, cards.getAdapter().getCount());
    }

    @Test
    public void sourcesFollowSurvivingAReloadAndASourceOpensItsVideosAndTheirDetail() throws Exception {
        VideoTopActivity top = openTop();
        final ListView list = rows(top, R.id.videoList, 6);
        assertEquals("英语学习", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("每日英语口语", ((TextView) row.findViewById(R.id.title)).getText());
        assertEquals("3条内容", ((TextView) row.findViewById(R.id.subNum)).getText());
        assertEquals("关注", ((TextView) row.findViewById(R.id.subBtn)).getText());
        // Following is asynchronous, so the test polls the adapter's item until own turns 1 and
        // only then checks the toast.
        row.findViewById(R.id.subBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((VideoSubscription) list.getAdapter().getItem(1)).getOwn() == 1;
            }
        });
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // A fresh top screen loads again from the server, so "已关注" shows that the follow survived
        // outside the first activity.
        VideoTopActivity reloaded = openTop();
        final ListView again = rows(reloaded, R.id.videoList, 6);
        View followed = again.getAdapter().getView(1, null, again);
        assertEquals("已关注", ((TextView) followed.findViewById(R.id.subBtn)).getText());
        // Tapping the row itself, not its button, opens the source's video list with the
        // subscription in the intent.
        followed.performClick();
        Intent sub = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(VideoSubListActivity.class.getName(), sub.getComponent().getClassName());

        VideoSubListActivity videos = Robolectric.buildActivity(VideoSubListActivity.class, sub).setup().get();
        assertEquals("每日英语口语", ((TextView) videos.findViewById(R.id.videoListTitle)).getText());
        // Three cards match the "3条内容" count shown on the source row.
        ListView cards = rows(videos, R.id.videoList, 3);
        View card = cards.getAdapter().getView(0, null, cards);
        assertEquals("见面打招呼的十种说法", ((TextView) card.findViewById(R.id.title)).getText());
        assertEquals("03:05", ((TextView) card.findViewById(R.id.timeLabel)).getText());
        // a followed source's cards hide their follow button
        assertEquals(View.GONE, card.findViewById(R.id.favorBtn).getVisibility());
        // The card's header opens the author's page with that card's userId.
        card.findViewById(R.id.headBar).performClick();
        Intent author = shadowOf(videos).getNextStartedActivity();
        assertEquals(QuanziIndexActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("501", author.getStringExtra("userId"));
        // A card tap opens the detail with the video passed as the serializable "news" extra.
        cards.performItemClick(card, 0, 0);
        Intent detail = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Long.valueOf(9001), ((BaikeActicle) detail.getSerializableExtra("news")).getId());

        // Unfollows through the second screen's list, then waits for own to drop back to 0.
        again.getAdapter().getView(1, null, again).findViewById(R.id.subBtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((VideoSubscription) again.getAdapter().getItem(1)).getOwn() == 0;
            }
        });
        VideoTopActivity third = openTop();
        ListView last = rows(third, R.id.videoList, 6);
        assertEquals("关注", ((TextView) last.getAdapter().getView(1, null, last).findViewById(R.id.subBtn)).getText());
        // a null list empties the rows shown
        ((VideoTopAdapter) last.getAdapter()).addActicles(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, last.getChildCount());
    }

    @Test
    public void followButtonsHideWhenTheSwitchesAreOff() throws Exception {
        // isShowFavor is static and outlives this test, so finally restores it even when an
        // assertion fails.
        VideoTopAdapter.isShowFavor = false;
        try {
            VideoTopActivity top = openTop();
            ListView list = rows(top, R.id.videoList, 6);
            assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.subBtn).getVisibility());
        } finally {
            VideoTopAdapter.isShowFavor = true;
        }
    }

    @Test
    public void detailShowsRelatedVideosAndTogglesTheFavourite() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // open starts the detail from a bare host activity, and the intent is then replayed to
        // build the detail screen.
        VideoDetailActivity.open(item("{'id':9004,'type':'video','title':'一般现在时','userId':'502','userName':'语法小课堂',"
                + "'content':'a<br/>b','sourceSite':'语法','imgUrl':'http://images.example/video/9004.png',"
                + "'landpage':'http://video.example/v/9004.mp4'}"), host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        assertEquals("一般现在时", ((TextView) detail.findViewById(R.id.titleText)).getText());
        // The content's <br/> is shown as a line break.
        assertEquals("a\nb", ((TextView) detail.findViewById(R.id.content)).getText().toString());

        // The list reports 3 items while the counter waits for "2".
        ListView related = rows(detail, R.id.commentList, 3);
        final TextView count = (TextView) detail.findViewById(R.id.commentCounttextView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(count.getText().toString());
            }
        });
        assertEquals("回复", ((TextView) detail.findViewById(R.id.commentText)).getText());
        // a tap on the header's blank corner opens nothing
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5,5) 50 ms apart form a tap. idleFor then runs any delayed click
        // handling before the check.
        related.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        related.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // peekNextStartedActivity does not consume the intent, so an empty queue here means the
        // tap started nothing.
        assertNull(shadowOf(detail).peekNextStartedActivity());
        View row = related.getAdapter().getView(2, null, related);
        assertEquals("现在进行时", ((TextView) row.findViewById(R.id.title)).getText());
        // The start may come after a posted step, so the test polls with peek and keeps the intent
        // for the consuming call below.
        related.performItemClick(row, 2, 0);
        final Activity from = detail;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(VideoDetailActivity.class.getName());
            }
        });
        assertEquals(Long.valueOf(9005), ((BaikeActicle) shadowOf(detail).getNextStartedActivity()
                .getSerializableExtra("news")).getId());

        // The source bar opens the page of the item's userId, 502.
        detail.findViewById(R.id.sourceBar).performClick();
        assertEquals("502", shadowOf(detail).getNextStartedActivity().getStringExtra("userId"));

        // The favourite store starts without this video. One tap adds it, leaving exactly one
        // stored favourite, and a second tap removes it.
        assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9004L));
        detail.findViewById(R.id.favorBtn).performClick();
        assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9004L));
        assertEquals(1, BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle("", 0, 10).size());
        detail.findViewById(R.id.favorBtn).performClick();
        assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9004L));
    }

    /** Home's video rows are tapped in HomeTabTest; a favourite holds its video as a BaikeActicle. */
    @Test
    public void favouriteVideosOpenTheDetailAndVideoListenItemsTheirLesson() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TataActicle favour = new TataActicle();
        // A favourite of type "baike" wraps the video as its target, and ActicleOpener still opens
        // the video detail for it.
        favour.setType("baike");
        favour.setTarget(item("{'id':9008,'type':'video','title':'Forrest'}"));
        ActicleOpener.open(favour, host);
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // With type videolisten and a numeric targetId, open starts the lesson browser instead of
        // the detail and passes targetId as the "id" extra.
        VideoDetailActivity.open(item("{'id':9007,'type':'videolisten','targetId':'7001','title':'ABC'}"), host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListenerPowerBrowser.class.getName(), next.getComponent().getClassName());
        assertEquals("7001", next.getStringExtra("id"));
        // a lesson id that isn't a number falls back to the detail
        VideoDetailActivity.open(item("{'id':9007,'type':'videolisten','targetId':'x','title':'ABC'}"), host);
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
