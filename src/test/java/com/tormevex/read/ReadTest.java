/*
 * Robolectric tests for the reading section: the daily and history lists, the offline cache, the
 * reading index with its tabs, the article reader and its page bridge, favourites, opening by
 * type, and how ReadDataMan keeps its data. The class uses the inherited server, its hits log and
 * the hits counter to check what the app asked for. Each test begins by rebuilding ReadDataMan
 * from preferences through restart(), and every reader opened through openReader is taken off the
 * EventBus afterwards. waitFor and next poll the main looper for asynchronous work, and
 * fromDiscovery and openReader reach screens the way a user would, so the intents under test are
 * the ones the app builds.
 */
package com.tormevex.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tormevex.ServerTest;
import com.tormevex.base.ActionEvent;
import com.tormevex.base.AdMgr;
import com.tormevex.base.IListener;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.comment.CommentActivity;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.ReadCategory;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.store.HistoryStore;
import com.tormevex.etata.ActicleOpener;
import com.tormevex.etata.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ReadTest extends ServerTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to work out yesterday's
     * date.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Every reader built by openReader is added here, so closeReaders can unregister it from the
     * EventBus.
     */
    final List<ReadBrowserActivity> readers = new ArrayList<ReadBrowserActivity>();

    /** Each test starts from fresh preferences: so do the data manager's lists. */
    @Before
    public void freshData() throws Exception {
        // restart() clears ReadDataMan's static lists and singleton, so favourites or history
        // saved by an earlier test do not show up in this one.
        restart();
    }

    /** Readers left open stop hearing the page events of later tests. */
    @After
    public void closeReaders() {
        // Readers register for page events on the default EventBus; an open reader would otherwise
        // still react to later tests' events.
        for (ReadBrowserActivity reader : readers) {
            EventBus.getDefault().unregister(reader);
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // idleFor moves the looper clock forward 20 ms on each pass, so delayed posts run as
            // well as ready ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            // The failure message carries the server's request log, showing what the app asked for
            // before the 5-second limit ran out.
            assertTrue("timed out " + server.hits, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Polls until an activity has been started, because many screens start the next one only after
     * a load; the intent is taken off the queue.
     */
    static Intent next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static Callable<Boolean> count(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A null adapter counts as not ready; getAdapter() is not unwrapped here, so any
                // header or footer rows are counted too.
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    static String title(ListView list, int position) {
        // Casts the item to ReadActicle, so it is only for positions holding an article, not an ad
        // row.
        return ((ReadActicle) list.getAdapter().getItem(position)).getTitle();
    }

    /** What a button of the main tab screen's Discovery tab opens. */
    static Intent fromDiscovery(int button) throws Exception {
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The Discovery page is built after the tab click, so its yingwenBtn being present marks
        // the buttons as ready to click.
        main.findViewById(R.id.tabDiscovery).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.yingwenBtn) != null;
            }
        });
        main.findViewById(button).performClick();
        return next(main);
    }

    ReadBrowserActivity openReader(long id) throws Exception {
        // Any started activity works as a host; open() starts the reader from it, and the intent
        // it starts is used to build the reader.
        Activity host = Robolectric.buildActivity(ReadFavorListActivity.class).setup().get();
        ReadBrowserActivity.open(id, host);
        readers.add(Robolectric.buildActivity(ReadBrowserActivity.class, next(host)).setup().get());
        return readers.get(readers.size() - 1);
    }

    /** From Discovery's button: the day's list with its ad, pull-to-refresh, and a tap past the ad opens that row's article. */
    @Test
    public void dailyListShowsRefreshesAndOpensTheReader() throws Exception {
        // Loads the ad settings and waits for an index position, so the daily list places its ad
        // row (position 2 below).
        AdMgr.getAdMgr().loadAdConfigsFromServer(new IListener.SimpleListener());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AdMgr.getAdMgr().getYingWenIndexPos().isEmpty();
            }
        });
        ReadIndexListActivity list = Robolectric.buildActivity(ReadIndexListActivity.class, fromDiscovery(R.id.yingwenBtn)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.xListView);
        waitFor(count(rows, 4));
        assertEquals("每日阅读", ((TextView) list.findViewById(R.id.bannerTitle)).getText().toString());
        assertEquals("How Bees Find Their Way Home", title(rows, 0));
        // Row 2 is the ad, bound here to read its title.
        View ad = rows.getAdapter().getView(2, null, rows);
        assertEquals("英语阅读打卡营", ((TextView) ad.findViewById(R.id.title)).getText().toString());

        // Records the index request count before the refresh, so exactly one more request shows
        // the refresh went to the server.
        final int before = hits("h=QueryDuokanIndexHandler");
        list.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hits("h=QueryDuokanIndexHandler") == before + 1;
            }
        });
        waitFor(count(rows, 4));

        // Position 3, past the ad, opens article id 3, and the intent carries the article content
        // as well.
        rows.performItemClick(null, 3, 3);
        ReadActicle opened = (ReadActicle) next(list).getSerializableExtra("news");
        assertEquals(3L, opened.getId());
        assertTrue(opened.getContent().contains("morning light"));
    }

    /** The history button lists past days; a day opens its own list. */
    @Test
    public void historyDayOpensThatDaysList() throws Exception {
        ReadIndexListActivity today = Robolectric.buildActivity(ReadIndexListActivity.class).setup().get();
        today.findViewById(R.id.historyBtn).performClick();
        Intent toHistory = next(today);
        assertEquals(HistoryReadIndexListActivity.class.getName(), toHistory.getComponent().getClassName());
        HistoryReadIndexListActivity history = Robolectric.buildActivity(HistoryReadIndexListActivity.class, toHistory).setup().get();
        ListView days = (ListView) history.findViewById(R.id.xListView);
        // The history list has 31 rows.
        assertEquals(31, days.getAdapter().getCount());

        // Yesterday's date, formatted by TimeUtil, which is what the day extra and banner title
        // must carry.
        String yesterday = TimeUtil.getDate(System.currentTimeMillis() - DAY);
        days.performItemClick(null, 2, 2);
        Intent toDay = next(history);
        assertEquals(yesterday, toDay.getStringExtra("day"));
        ReadIndexListActivity day = Robolectric.buildActivity(ReadIndexListActivity.class, toDay).setup().get();
        ListView rows = (ListView) day.findViewById(R.id.xListView);
        waitFor(count(rows, 2));
        assertEquals("Robots That Learn by Watching", title(rows, 0));
        // A past day's banner adds the day in brackets, and its own history button is hidden.
        assertEquals("每日阅读(" + yesterday + ")", ((TextView) day.findViewById(R.id.bannerTitle)).getText().toString());
        assertEquals(View.GONE, day.findViewById(R.id.historyBtn).getVisibility());
    }

    /** Offline: the cached day shows, and the failure says the list is empty. */
    @Test
    public void offlineListShowsTheCachedDay() throws Exception {
        String day = "2026-01-05";
        ReadActicle cached = new Gson().fromJson("{\"id\":9,\"title\":\"Cached\"}", ReadActicle.class);
        // Caches one article under the day before the screen opens, so the screen has something to
        // show offline.
        ReadDataMan.getReadDataMan().saveDuoKanDailyCache(day, Arrays.asList(cached));
        String port = System.getProperty("http.proxyPort");
        // Pointing http.proxyPort at port 1 cuts the list off from the server for this test; the
        // finally block restores the earlier value.
        System.setProperty("http.proxyPort", "1");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadIndexListActivity.class).putExtra("day", day);
            final ReadIndexListActivity list = Robolectric.buildActivity(ReadIndexListActivity.class, intent).setup().get();
            ListView rows = (ListView) list.findViewById(R.id.xListView);
            // Read with no wait: the cached day is in the list as soon as setup returns, before
            // the failed request.
            assertEquals("Cached", title(rows, 0));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "当前列表没有内容".equals(((TextView) list.findViewById(R.id.desc)).getText().toString());
                }
            });
            // After the failure the list keeps the cached row, and the description shows the
            // empty-list text.
            assertEquals(1, rows.getAdapter().getCount());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** From Discovery's button: the reading index's tabs; a category lists its articles; a past day lists its bilingual articles. */
    @Test
    public void readingIndexHostsTheListsAndPicksADay() throws Exception {
        ReadIndexActivity index = Robolectric.buildActivity(ReadIndexActivity.class, fromDiscovery(R.id.shuangyuBtn)).setup().get();
        final ListView latest = (ListView) index.findViewById(R.id.xListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The latest tab opens first.
                return latest.getAdapter().getCount() >= 4; // three articles, maybe an ad, the footer
            }
        });
        assertEquals("How Bees Find Their Way Home", title(latest, 0));

        index.findViewById(R.id.readTabCategory).performClick();
        // Idles so the category tab's grid is built before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = (GridView) index.findViewById(R.id.topicList);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        // Grid item 1 is the 文化 category, passed on as the "menu" extra.
        grid.performItemClick(null, 1, 1);
        Intent toMenu = next(index);
        assertEquals("文化", ((ReadCategory) toMenu.getSerializableExtra("menu")).getCategory());
        ReadListActivity menu = Robolectric.buildActivity(ReadListActivity.class, toMenu).setup().get();
        ListView menuRows = (ListView) menu.findViewById(R.id.xListView);
        waitFor(count(menuRows, 3));
        assertEquals("The Quiet Power of Libraries", title(menuRows, 0));

        // favourites added while another tab is shown are listed on the way back to 收藏
        index.findViewById(R.id.readTabFavor).performClick();
        index.findViewById(R.id.readTabLatest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Favourites are added while the latest tab is shown; the favourites tab must reload them
        // when shown again, not keep the list from its first visit.
        openReader(1L).findViewById(R.id.favorBtn).performClick();
        openReader(2L).findViewById(R.id.favorBtn).performClick();
        index.findViewById(R.id.readTabFavor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // restart() emptied the favourites, so exactly the two just added are listed.
        assertEquals(2, ((ListView) index.findViewById(R.id.xListView)).getAdapter().getCount());

        index.findViewById(R.id.historyBtn).performClick();
        HistoryReadIndexActivity history = Robolectric.buildActivity(HistoryReadIndexActivity.class, next(index)).setup().get();
        ((ListView) history.findViewById(R.id.xListView)).performItemClick(null, 2, 2);
        Intent toDay = next(history);
        assertEquals(ReadIndexActivity.class.getName(), toDay.getComponent().getClassName());
        // A day picked from history opens the index again in day mode: it lists readDayList and
        // hides the tabs.
        ReadIndexActivity day = Robolectric.buildActivity(ReadIndexActivity.class, toDay).setup().get();
        ListView dayRows = (ListView) day.findViewById(R.id.readDayList);
        waitFor(count(dayRows, 1));
        assertEquals("The Habit of Journaling", title(dayRows, 0));
        assertEquals(View.GONE, day.findViewById(R.id.readTabs).getVisibility());
    }

    /**
     * The reader shows the article, loads its scripts, saves the visit; its page looks a word up, takes a
     * note and shows the comment counts; the comment count and screen, and the share.
     */
    @Test
    public void readerShowsTheArticleAndAnswersItsPage() throws Exception {
        final ReadBrowserActivity reader = openReader(1L);
        assertEquals("How Bees Find Their Way Home", ((TextView) reader.findViewById(R.id.titleText)).getText().toString());
        // The article is loaded as HTML data with a base URL, and the page includes the content
        // and the bundled font.
        String html = shadowOf(reader.mWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Honey bees") && html.contains("file:///android_asset/palatino.ttf"));
        // The shadow WebView doesn't fire page events by itself, so onPageFinished is called
        // directly; the reader then injects its scripts with a javascript: URL.
        shadowOf(reader.mWebView).getWebViewClient().onPageFinished(reader.mWebView, null);
        assertTrue(shadowOf(reader.mWebView).getLastLoadedUrl().contains("window.catchWord"));

        // Saving the visit and reporting the read stat both happen in the background, so both are
        // waited for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReadDataMan.getReadDataMan().containHistory(reader.news) && hits("h=ReadUserStatHandler") > 0;
            }
        });
        // The history store's first entry is the visit just saved, as a "read" item with id 1.
        TataActicle visit = HistoryStore.getInstance().queryRange(0, 1).get(0);
        assertEquals(Long.valueOf(1L), visit.getId());
        assertEquals("read", visit.getType());

        // The page calls the app through the object registered as "readBrowserApi"; the tests call
        // it as the page would.
        ReadBrowserActivity.ReadBrowserApi page = (ReadBrowserActivity.ReadBrowserApi) shadowOf(reader.mWebView).getJavascriptInterface("readBrowserApi");
        page.showTranslate("bees", "Honey bees can fly.", "10", "20");
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("bees", ((TextView) card.getContentView().findViewById(R.id.lookupWord)).getText().toString());
        // Closing the word card tells the page to hide its selection through a javascript: URL.
        card.getContentView().findViewById(R.id.lookupCloseBtn).performClick();
        assertEquals("javascript:window.catchWord.hideResult(); void 0", shadowOf(reader.mWebView).getLastLoadedUrl());

        // An empty selection shows the toast and starts no note.
        page.showNote("", "p");
        assertEquals("该笔记不支持点评", ShadowToast.getTextOfLatestToast());
        // A tab inside the selected text becomes a space in the note content: "fly\tfar." turns
        // into "fly far.".
        page.showNote("Honey bees can fly\tfar.", "p");
        Note note = (Note) next(reader).getSerializableExtra("note");
        assertEquals("Honey bees can fly far.", note.getContent());
        assertEquals("1", note.getTargetId());
        // Asks for comment counts for the ids in the list; the answer is passed back to the page
        // as a JSON map of id to count.
        page.showNoteInfo("1,");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(reader.mWebView).getLastLoadedUrl().startsWith("javascript:window.readerController.addCommentStat({\"1\":2})");
            }
        });
        page.hideTranslate();
        assertEquals("javascript:window.catchWord.hideResult(); void 0", shadowOf(reader.mWebView).getLastLoadedUrl());

        // The comment count is loaded after the page, so the wait is for it to read 2 before the
        // tap opens the comments.
        final TextView comments = (TextView) reader.findViewById(R.id.commentBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(comments.getText().toString());
            }
        });
        comments.performClick();
        assertEquals(CommentActivity.class.getName(), next(reader).getComponent().getClassName());

        // The share popup's copy button puts the article's link on the clipboard, ending in the
        // content handler query with id 1.
        reader.findViewById(R.id.shareToTopicBtn).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.shareCopyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("h=QueryReadContentHandler&id=1&product=etata"));
    }

    /** A favourite added in the reader shows in the favourites list, its row reused for one without a picture shows none, and it is deleted there. */
    @Test
    public void favouriteAddedInTheReaderIsListedAndDeleted() throws Exception {
        // A favourite with no picture is saved first, so it sits behind the one added in the
        // reader.
        ReadDataMan.getReadDataMan().saveFavorReadActicle(new Gson().fromJson("{\"id\":9,\"title\":\"No picture\"}", ReadActicle.class));
        ReadBrowserActivity reader = openReader(2L);
        ImageView favor = (ImageView) reader.findViewById(R.id.favorBtn);
        favor.performClick();
        // The favour button's picture changes to the favoured one right after the tap.
        assertEquals(R.drawable.read_listenfavored, shadowOf(favor.getDrawable()).getCreatedFromResId());

        ReadFavorListActivity favors = Robolectric.buildActivity(ReadFavorListActivity.class).setup().get();
        ListView rows = (ListView) favors.findViewById(R.id.xListView);
        // The favourite added last is row 0.
        assertEquals("The Quiet Power of Libraries", title(rows, 0));
        View row = rows.getAdapter().getView(0, null, rows);
        final ImageView image = (ImageView) row.findViewById(R.id.mainimage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // Rebinding row 1, which has no picture, into row 0's view must clear the image loaded for
        // row 0.
        rows.getAdapter().getView(1, row, rows);
        assertNull(image.getDrawable());
        // A long press asks for confirmation, and the positive button deletes article 2.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReadDataMan.getReadDataMan().containFavor("2"));
        // After the delete, the list's count matches what the data manager holds.
        assertEquals(ReadDataMan.getReadDataMan().getFavorSize(), rows.getAdapter().getCount());
    }

    /** A read item opens the reader. */
    @Test
    public void readItemOpensTheReader() throws Exception {
        Activity host = Robolectric.buildActivity(ReadFavorListActivity.class).setup().get();
        // Opening by type "read" and id "6" starts the reader with the fetched article.
        ActicleOpener.open("read", "6", host);
        Intent reader = next(host);
        assertEquals(ReadBrowserActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("The Story of the Pencil", ((ReadActicle) reader.getSerializableExtra("news")).getTitle());
    }

    /** As after a restart: the data manager loads its lists again from the preferences. */
    static ReadDataMan restart() throws Exception {
        // These lists are static, so dropping the singleton alone would leave their contents;
        // clearing them makes the next instance hold only what it loads from the preferences.
        for (String name : new String[]{"favorReads", "historyReads", "totalHistoryReads", "wordStats"}) {
            Field f = ReadDataMan.class.getDeclaredField(name);
            f.setAccessible(true);
            ((List<?>) f.get(null)).clear();
        }
        // Clearing the singleton field makes getReadDataMan build a new instance, as on a fresh
        // start.
        Field f = ReadDataMan.class.getDeclaredField("readDataMan");
        f.setAccessible(true);
        f.set(null, null);
        return ReadDataMan.getReadDataMan();
    }

    /** History order, favourites once each, reading and word stats, all kept over a restart. */
    @Test
    public void readDataKeepsOrderAndStatsOverARestart() throws Exception {
        ReadDataMan data = ReadDataMan.getReadDataMan();
        Gson gson = new Gson();
        ReadActicle a = gson.fromJson("{\"id\":1,\"title\":\"A\"}", ReadActicle.class);
        ReadActicle b = gson.fromJson("{\"id\":2,\"title\":\"B\"}", ReadActicle.class);
        // A, B, then A again: history holds 2 entries, with A at the front after being read again.
        data.saveHistoryReadActicle(a);
        data.saveHistoryReadActicle(b);
        data.saveHistoryReadActicle(a);
        data.saveHistoryReadArticleStat("1", 150);
        // Favourites saved A, B, A hold 2 entries with B first, so saving A again neither adds a
        // copy nor moves it forward.
        data.saveFavorReadActicle(a);
        data.saveFavorReadActicle(b);
        data.saveFavorReadActicle(a);
        // "Bee" and "bee" count as one word, so the word size is 1.
        data.saveWordStat("Bee");
        data.saveWordStat("bee");

        data = restart();
        // Every value is read after restart(), so each one was written to the preferences, not
        // just held in memory.
        assertEquals("A", data.listHistorys().get(0).getTitle());
        assertEquals(2, data.getHistorySize());
        assertEquals(2, data.getTotalHistorySize());
        assertEquals(2, data.listRecentReadDuration().get("6"));
        assertEquals(2, data.listRecentReadDay().get("6"));
        assertEquals(1, data.getTotalReadDay());
        assertEquals("B", data.listFavors().get(0).getTitle());
        assertEquals(2, data.getFavorSize());
        assertEquals(1, data.getWordsSize());
        assertEquals(1, data.listRecentWordStats().get("6"));
    }
}
