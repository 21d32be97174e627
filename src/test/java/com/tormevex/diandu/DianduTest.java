/*
 * Drives the textbook click-read screens and their data manager end to end under Robolectric
 * against the server. It covers the edition grid and its picker, the home row into the book mall,
 * and a book's page list with its cache and failure paths. It also covers the reader's playback,
 * follow-read scoring, play modes and rotation, and the decoding and stats that XiaoxueDataMan
 * keeps. waitFor awaits the background HTTP answers, and the reader tests share players and
 * reader, which openReader fills.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.etata.MainTabActivity;
import com.tormevex.rwordbook.WordBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DianduTest extends ServerTest {
    /**
     * Polls done every 30 ms for up to 8 seconds, idling the main looper after each sleep so that
     * callbacks posted by background requests run. It fails with "timed out" once the deadline
     * passes with done still false.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands a data manager's answer to the test. */
    static class Answer implements HttpModuleHandleListener {
        /**
         * Only one of result and fail is expected to be set. A completion that carries a null
         * result would leave get waiting until the timeout.
         */
        Object result;
        String fail;

        public void onComplete(Object tag, Object result) {
            this.result = result;
        }

        public void onFail(Object tag, String message) {
            fail = message;
        }

        /**
         * Blocks until either callback has come and returns result, so a failure reads as null;
         * the missing-book check relies on this.
         */
        Object get() throws Exception {
            waitFor(() -> result != null || fail != null);
            return result;
        }
    }

    /**
     * A minimal book carrying only an id and a title, built through the app's Gson; it is enough
     * for screens that load the rest by id.
     */
    static DianDu indexBook(int id) {
        return ETMan.getMananger().getGson().fromJson("{\"id\":" + id + ",\"title\":\"课本\"}", DianDu.class);
    }

    /**
     * Returns the class name of the next activity the given one started. It throws if none was
     * started, since getNextStartedActivity then returns null.
     */
    static String nextActivity(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void editionsGridLoadsCachesAndSwitchesEdition() throws Exception {
        final XiaoxueJiaoCaiDianDuByCategoryActivity a = Robolectric.buildActivity(XiaoxueJiaoCaiDianDuByCategoryActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.list);
        // The first visit shows nothing until onRefresh is called directly.
        assertEquals(0, grid.getAdapter().getCount());
        a.onRefresh();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
        assertEquals("人教版一起点", ((TextView) a.findViewById(R.id.titleText)).getText().toString());

        // The raw answer is cached, and the next visit shows it at once; a refresh doesn't double it.
        waitFor(() -> XiaoxueDataMan.getPref("xuexiao_index_diandu", "").startsWith("{"));
        // A second screen built afterwards must list the four editions at once, without any
        // waiting, because it reads the cached answer.
        GridView again = (GridView) Robolectric.buildActivity(XiaoxueJiaoCaiDianDuByCategoryActivity.class).setup().get().findViewById(R.id.list);
        assertEquals(4, again.getAdapter().getCount());
        a.onRefresh();
        waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
        // Still four after another refresh, so a refresh does not append to the rows already
        // shown.
        assertEquals(4, grid.getAdapter().getCount());

        a.findViewById(R.id.listViewBtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView options = (ListView) picker.findViewById(R.id.xListView);
        // The picker lists the two editions, and the tick shows on the first, the current one.
        assertEquals(2, options.getAdapter().getCount());
        View tick = options.getAdapter().getView(0, null, options).findViewById(R.id.checkBtn);
        assertEquals(View.VISIBLE, tick.getVisibility());
        // Choosing the second edition closes the picker, retitles the screen and narrows the grid
        // to that edition's two books.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertFalse(picker.isShowing());
        assertEquals("外研版三起点", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(XiaoxuePageActicleActivity.class.getName(), next.getComponent().getClassName());
        // The first book of that edition is id 3, passed on as the book extra.
        assertEquals(3, ((DianDu) next.getSerializableExtra("book")).getId());
    }

    @Test
    public void homeRowOpensTheMallWhichShowsThreeBooksAnEditionAndOpensMoreAndBooks() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView home = (ListView) main.findViewById(R.id.indexList);
        // The home list is filled by a request, so the test waits before clicking its last row,
        // the entry into the mall.
        waitFor(() -> home.getAdapter().getCount() > 0);
        int last = home.getAdapter().getCount() - 1;
        home.performItemClick(home.getAdapter().getView(last, null, home), last, last);
        Intent mall = shadowOf(main).getNextStartedActivity();
        // The mall is built from the intent the home screen started, so it gets whatever extras
        // that click put in.
        XiaoXueJiaoCaiClickReadActivity a = Robolectric.buildActivity(XiaoXueJiaoCaiClickReadActivity.class, mall).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人教版一起点", ((TextView) row.findViewById(R.id.title)).getText().toString());
        LinearLayout books = (LinearLayout) row.findViewById(R.id.bookContainer);
        // Each edition row shows three book covers, and clicking the second cover opens book 2.
        assertEquals(3, books.getChildCount());
        books.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DianDuMainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((DianDu) next.getSerializableExtra("book")).getId());

        // This click goes to the second row's item view rather than through the list. It opens the
        // category screen and stores that row's edition as the manager's current category.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item).performClick();
        assertEquals(XiaoXueJiaoCaiClickReadCategoryActivity.class.getName(), nextActivity(a));
        assertEquals("外研版三起点", XiaoxueDataMan.getDataMan().getJiaocaiCategory());
    }

    @Test
    public void pageListLoadsTheBookRefreshesAndOpensAPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoxuePageActicleActivity.class).putExtra("book", indexBook(1));
        XiaoxuePageActicleActivity a = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.xListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.noListViewBtn).getVisibility());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
        // The spinner is switched on by hand, so waiting for it to go off shows that the refresh
        // ran to its end.
        swipe.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());

        // The row view is passed as null; position 1 picks the second page, id 102.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageClickReadTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((DianDu) next.getSerializableExtra("book")).getPages().size());
        assertEquals(102, ((DianDuPage) next.getSerializableExtra("page")).getId());

        // The book is kept: the next visit lists it without asking the server.
        waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheDianduById("1") != null);
        // Hits are cleared after the cache is written, so the check below counts only the second
        // visit's requests.
        server.hits.clear();
        ListView cached = (ListView) Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get().findViewById(R.id.xListView);
        assertEquals(2, cached.getAdapter().getCount());
        assertTrue(server.hits.isEmpty());
    }

    @Test
    public void pageListSpinnerStopsWhenTheBookCannotLoad() throws Exception {
        // Book 4 cannot be loaded, so the list must stay empty while the spinner still stops.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoxuePageActicleActivity.class).putExtra("book", indexBook(4));
        XiaoxuePageActicleActivity a = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, intent).setup().get();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, ((ListView) a.findViewById(R.id.xListView)).getAdapter().getCount());

        String port = System.getProperty("http.proxyPort");
        // The second refresh runs with the standard http.proxyPort set to 1, a transport failure
        // rather than an answer without a book. finally restores the old value so that later tests
        // reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            swipe.setRefreshing(true);
            a.onRefresh();
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /**
     * Every MediaPlayer created, in creation order, as recorded by the listener openReader
     * installs; players.get(0) is the tapped line's player.
     */
    final List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
    /**
     * Holds the controller of the last reader opened, so a test can recreate it.
     */
    ActivityController<ImageClickReadTabActivity> reader;

    /** The reader on the second page of book 1, laid out, its players recorded. */
    ImageClickReadTabActivity openReader() throws Exception {
        Answer answer = new Answer();
        // The book is fetched first through the data manager, so the intent carries the full book
        // with its pages.
        XiaoxueDataMan.getDataMan().listDianDuById("1", answer);
        DianDu book = (DianDu) answer.get();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String line : new String[] {"1003", "1004"}) {
            // Each line's audio is registered as 500 ms long with no preparation delay. A play
            // therefore starts at once and ends after half a second of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.example/diandu/" + line + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageClickReadTabActivity.class)
                .putExtra("book", book).putExtra("page", book.getPages().get(1));
        reader = Robolectric.buildActivity(ImageClickReadTabActivity.class, intent).setup();
        final ImageClickReadTabActivity a = reader.get();
        // Waits for the page image to be laid out, because taps are placed by its measured size.
        waitFor(() -> a.currentTab != null && ((ImageClickReadFragment) a.currentTab).anchorIv.getHeight() > 0);
        return a;
    }

    /** Taps the page's first spot (rows 150 to 270 of the 800 of the page image). */
    static void tapFirstSpot(ImageClickReadTabActivity a) {
        View spot = ((ImageClickReadFragment) a.currentTab).anchorIv;
        float x = spot.getWidth() / 2f;
        // 210 of 800 is the middle of rows 150 to 270, scaled to the drawn height; on a
        // 1600-pixel-tall image the tap lands at y = 420.
        float y = spot.getHeight() * 210f / 800;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap.
        spot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void readerPlaysATappedLineKeepsThePlayModeAndScoresTheDubbing() throws Exception {
        ImageClickReadTabActivity a = openReader();
        assertEquals("2/2", ((TextView) a.findViewById(R.id.progressText)).getText().toString());
        tapFirstSpot(a);
        // The first player created belongs to the tapped line, and it plays without further input.
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertEquals("你叫什么名字？", ((TextView) a.findViewById(R.id.cnText)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.peiyin).getVisibility());

        // Follow-read: what the recognizer heard is kept and scored.
        ((ViewGroup) a.findViewById(R.id.peiyin)).getChildAt(0).performClick();
        // Fakes what the latest recognizer heard after the first child of peiyin started
        // follow-read; the screen scores that text and shows 67.
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("what is your name")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("67分", ((TextView) a.findViewById(R.id.scoresText)).getText().toString());

        // The play mode goes 0 -> 1, is kept for the next visit, and goes on 1 -> 2 -> 0.
        ImageView mode = (ImageView) a.findViewById(R.id.playModel);
        assertEquals(R.drawable.diandu_no_circle, shadowOf(mode.getDrawable()).getCreatedFromResId());
        mode.performClick();
        assertEquals("单句循环", ShadowToast.getTextOfLatestToast());
        // The new mode is saved to the diandu_play_model preference, which the next openReader
        // reads back.
        waitFor(() -> XiaoxueDataMan.getPref("diandu_play_model", 0) == 1);
        // Closing finishes the reader. The second openReader builds a new one, which must show
        // mode 1's single-circle icon.
        a.findViewById(R.id.closeBtn).performClick();
        assertTrue(a.isFinishing());
        mode = (ImageView) openReader().findViewById(R.id.playModel);
        assertEquals(R.drawable.diandu_single_circle, shadowOf(mode.getDrawable()).getCreatedFromResId());
        mode.performClick();
        assertEquals("本页循环", ShadowToast.getTextOfLatestToast());
        waitFor(() -> XiaoxueDataMan.getPref("diandu_play_model", 0) == 2);
        mode.performClick();
        // A third click wraps the mode from 2 back to 0.
        assertEquals("无循环", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerComesBackOnTheSamePageAfterARotation() throws Exception {
        openReader();
        // recreate destroys and rebuilds the reader the way a rotation does, and the new instance
        // must come back to the same page.
        final ImageClickReadTabActivity a = reader.recreate().get();
        waitFor(() -> a.currentTab != null && ((ImageClickReadFragment) a.currentTab).anchorIv.getHeight() > 0);
        tapFirstSpot(a);
        // The tap shows the same first-spot text as on the second page before the rebuild.
        waitFor(() -> "你叫什么名字？".equals(((TextView) a.findViewById(R.id.cnText)).getText().toString()));
    }

    @Test
    public void pageLoopPlaysTheNextLineWhenOneEnds() throws Exception {
        // Mode 2 is saved before opening, so the reader starts in page loop.
        XiaoxueDataMan.savePref("diandu_play_model", 2);
        final ImageClickReadTabActivity a = openReader();
        tapFirstSpot(a);
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        // Advancing the looper by a second runs past the 500 ms clip, so the first player
        // completes and the loop starts the next line on a new player.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        // The Chinese text now shows that next line.
        assertEquals("我的名字是埃米。", ((TextView) a.findViewById(R.id.cnText)).getText().toString());
    }

    @Test
    public void dataManagerDecodesBooksAndWordsAndKeepsStats() throws Exception {
        XiaoxueDataMan dm = XiaoxueDataMan.getDataMan();
        Answer index = new Answer();
        dm.listDianDuIndex(index);
        assertEquals(6, ((List) index.get()).size());

        Answer book = new Answer();
        dm.listDianDuById("3", book);
        DianDuLine line = ((DianDu) book.get()).getPages().get(0).getLines().get(0);
        assertEquals("早上好，斯玛特女士。", line.toCnTextStr());
        // A line's audio is a list of URLs, and this line has a single mp3.
        assertEquals(Arrays.asList("http://res.example/diandu/3001.mp3"), line.toMp3Url());
        Answer missing = new Answer();
        dm.listDianDuById("99", missing);
        // The unknown book 99 ends in onFail, which Answer.get reads as null.
        assertNull(missing.get());

        Answer pages = new Answer();
        dm.listDianDuPagesByCategory("1", pages);
        assertEquals(2, ((List) pages.get()).size());
        // Listing pages by category also caches them, so the cache lookup finds the same two.
        assertEquals(2, dm.loadCacheDianduPageByCategory("1").size());

        Answer words = new Answer();
        dm.listMenuWords("cet4-1", words);
        assertEquals("abandon", ((List<WordBook>) words.get()).get(0).getWord());
        assertTrue(dm.isCachedMenuWords("cet4-1"));
        // The two spellings count as one remembered word.
        dm.addRememberedWords("cet4-1", "Abandon");
        dm.addRememberedWords("cet4-1", "abandon");
        assertEquals(1, dm.getRememberedCount());
        // With abandon remembered, ability is the only word of the list left unremembered.
        assertEquals("ability", dm.generateUnRememberedWords("cet4-1").get(0).getWord());
        assertEquals(1, dm.generateUnRememberedWords("cet4-1").size());
        // The recent stats hold 1 under key "6" after this one remembered word.
        assertEquals(1, dm.listRecentWordStats().get("6"));

        // Signing in twice counts as one day, so a repeated sign-in on the same day adds nothing.
        dm.signIn();
        dm.signIn();
        assertEquals(1, dm.getSignInDay());
        assertTrue(dm.isTodaySignIn());
    }
}
