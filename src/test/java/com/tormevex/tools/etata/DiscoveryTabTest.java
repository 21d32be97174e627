/*
 * Robolectric test of the main screen's discovery tab against the server from ServerTest. The test
 * counts server hits for tips, ad requests and impressions across a first and a later showing of
 * the tab. It then checks how each tip reacts to a click, opens the textbook a tip points to, and
 * checks that each discovery button starts its own screen. The tap helper clicks a view and
 * returns the class name of the activity that was started.
 */
package com.tormevex.tools.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.app.TataAppActivity;
import com.tormevex.base.AdMgr;
import com.tormevex.base.IListener;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuMainTabActivity;
import com.tormevex.ebook.BookTopActivity;
import com.tormevex.etata.MainTabActivity;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenFmCategoryActivity;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.listen.ListenQueryActivity;
import com.tormevex.listen.NewListenCategoryActivity;
import com.tormevex.read.ReadIndexActivity;
import com.tormevex.read.ReadIndexListActivity;
import com.tormevex.rtranslate.TranslateActivity;
import com.tormevex.rwordbook.WordBookMenuActivity;
import com.tormevex.tradio.RadioMallActivity;
import com.tormevex.video.index.VideoTopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTabTest extends ServerTest {
    /**
     * Throws NullPointerException if the click started no activity, since the next started intent
     * is then null.
     */
    static String tap(Activity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void discoveryTabFillsTipsAndAdAndEachButtonOpensItsScreen() throws Exception {
        // the ad positions, as the splash loads them
        AdMgr.getAdMgr().loadAdConfigsFromServer(new IListener.SimpleListener());
        // A textbook tip with click type 1 and target 3; it is the tip that later opens book 3.
        server.add("home_tips", StubServer.map("itemCode", "yidu", "title", "新课本", "clickType", 1, "targetId", "3", "type", "diandu"));
        // The tip cache starts empty, so the tab's first showing has to fetch tips from the
        // server.
        assertNull(TataDataMan.getDataMan().loadTataTipCache());
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the first showing fetches the server's tips, and asks for the ad as it resumes and as it is seen
        main.findViewById(R.id.tabDiscovery).performClick();
        waitFor(() -> "新增12篇".equals(((TextView) main.findViewById(R.id.tingliNumText)).getText().toString()));
        waitFor(() -> hits("e=impression&c=102") >= 1);
        // The pause and idle let any remaining ad requests arrive before they are counted.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, hits("placement=YOUR_TATA_NATIVE_AD_ID"));
        // Counts at the end of the first showing, so the later showing is measured against them.
        final int impressions = hits("e=impression&c=102");
        int tips = hits("QueryTataTipHandler");
        // a later showing fetches the tips again, asks for the ad once and counts one impression
        main.findViewById(R.id.tabHome).performClick();
        main.findViewById(R.id.tabDiscovery).performClick();
        waitFor(() -> hits("e=impression&c=102") > impressions);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A total of 3 means the later showing asked for the ad once more.
        assertEquals(3, hits("placement=YOUR_TATA_NATIVE_AD_ID"));
        assertEquals(impressions + 1, hits("e=impression&c=102"));
        assertEquals(tips + 1, hits("QueryTataTipHandler"));
        waitFor(() -> "新增12篇".equals(((TextView) main.findViewById(R.id.tingliNumText)).getText().toString()));
        assertEquals("3个电台更新", ((TextView) main.findViewById(R.id.diantaiNumText)).getText().toString());
        // a tip of click type 1 opens its target; another is only shown
        assertEquals(ListenerBrowserActivity.class.getName(), tap(main, R.id.tingliNumText));
        main.findViewById(R.id.diantaiNumText).performClick();
        // A tip that is only shown starts no activity, so there is no next intent.
        assertNull(shadowOf(main).getNextStartedActivity());
        // a textbook tip opens that book's pages
        main.findViewById(R.id.yingwenNumText).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The book id is the tip's targetId of 3.
        assertEquals(3, ((DianDu) open.getSerializableExtra("book")).getId());
        DianDuMainTabActivity book = Robolectric.buildActivity(DianDuMainTabActivity.class, open).setup().get();
        final ListView pages = (ListView) book.findViewById(com.tormevex.diandu.R.id.xListView);
        // Book 3's page list is expected to show 2 pages.
        waitFor(() -> pages.getAdapter().getCount() == 2);
        waitFor(() -> "每日英语打卡".equals(((TextView) main.findViewById(R.id.adNumText)).getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adBtn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tataFamilyBtn).getVisibility());

        // Each tap takes its started intent off the queue, so each check sees only the launch from
        // its own button.
        assertEquals(TranslateActivity.class.getName(), tap(main, R.id.fanyiBtn));
        assertEquals(ListenQueryActivity.class.getName(), tap(main, R.id.queryBtn));
        assertEquals(WordBookMenuActivity.class.getName(), tap(main, R.id.wordBtn));
        assertEquals(KouyuCategoryActicleActivity.class.getName(), tap(main, R.id.kouyuBtn));
        assertEquals(NewListenCategoryActivity.class.getName(), tap(main, R.id.listenBtn));
        assertEquals(RadioMallActivity.class.getName(), tap(main, R.id.radioBtn));
        assertEquals(BookTopActivity.class.getName(), tap(main, R.id.bookBtn));
        assertEquals(ReadIndexListActivity.class.getName(), tap(main, R.id.yingwenBtn));
        assertEquals(ReadIndexActivity.class.getName(), tap(main, R.id.shuangyuBtn));
        assertEquals(ListenFmCategoryActivity.class.getName(), tap(main, R.id.tingliJieShuoBtn));
        assertEquals(VideoTopActivity.class.getName(), tap(main, R.id.shipinBtn));
        assertEquals(TataAppActivity.class.getName(), tap(main, R.id.tataFamilyBtn));
    }
}
