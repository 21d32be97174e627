/*
 * Robolectric tests of the history and favourites screens. They fill the app's stores directly
 * through the data managers, with no server, then build the screen and read its adapter. Helpers
 * parse JSON with the app's Gson, long-press a row by calling the list's listener, and confirm the
 * dialog that follows. Favourites are grouped under header rows that the adapter holds as items,
 * so deleting an entry can also remove its header.
 */
package com.tormevex.tools.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.store.HistoryStore;
import com.tormevex.etata.R;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.read.ReadDataMan;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFavorTest {
    /**
     * Uses the app's own Gson, so parsing matches what the app itself reads.
     */
    static <T> T json(String json, Class<T> cls) {
        return ETMan.getMananger().getGson().fromJson(json, cls);
    }

    /**
     * Calls the long-click listener directly with a freshly built row, passing the position as the
     * id; it throws NullPointerException if no listener is set.
     */
    static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog, then idles
     * so the delete work posted to the main thread runs before the counts are read.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsWhatTheReadersSavedAndDeletesOneOrAll() {
        // the store is the app's singleton, so what other tests saved is cleared first
        HistoryStore.getInstance().deleteAll();
        // the readers save through ebase.store; the history screen reads through ebase.storage
        HistoryStore.getInstance().save(json("{id:1001,title:'How Sleep Shapes Memory'}", ReadActicle.class));
        HistoryStore.getInstance().addBook(json("{id:3001,title:'Pride and Prejudice'}", Book.class));
        // Saving the article a second time after the book is what moves it back to the top, giving
        // the first entry below.
        HistoryStore.getInstance().save(json("{id:1001,title:'How Sleep Shapes Memory'}", ReadActicle.class));

        HistoryActicleActivity history = Robolectric.buildActivity(HistoryActicleActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.xListView);
        // one entry per item, the one opened last first
        assertEquals(2, list.getAdapter().getCount());
        TataActicle first = (TataActicle) list.getAdapter().getItem(0);
        // A saved article shows as type "read", and a saved book as "book".
        assertEquals("read", first.getType());
        assertEquals("How Sleep Shapes Memory", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());

        longPress(list, 0);
        confirm();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("book", ((TataActicle) list.getAdapter().getItem(0)).getType());

        // The delete-all button's id comes from the read library's R class.
        history.findViewById(com.tormevex.read.R.id.deletetranslate).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        // Checks through the storage package's store that nothing is left, reading up to 1000
        // rows.
        assertTrue(com.tormevex.ebase.storage.HistoryStore.getInstance().queryRange(0, 1000).isEmpty());
    }

    @Test
    public void favouritesShowSectionsAndLongPressUnsubscribes() {
        TataActicle album = json("{id:5101,type:'tatamenu',title:'书虫·黑猫',num:4}", TataActicle.class);
        // The album is both marked favourite and saved as a menu under the same id; the screen
        // lists it from these.
        TingshuDataMan.getDataMan().addFavor("5101");
        TingshuDataMan.getDataMan().saveTingshuMenu(album, "5101");
        ReadDataMan.getReadDataMan().saveFavorReadActicle(json("{id:1002,title:'The Quiet Return of the Bicycle'}", ReadActicle.class));

        TataFavorActivity favor = Robolectric.buildActivity(TataFavorActivity.class).setup().get();
        ListView list = (ListView) favor.findViewById(R.id.xListView);
        List<String> titles = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TataActicle) list.getAdapter().getItem(i)).getTitle());
        }
        // Section headers are rows in the adapter, each followed by its items.
        assertEquals(java.util.Arrays.asList("专辑", "书虫·黑猫", "阅读", "The Quiet Return of the Bicycle"), titles);

        // Removing the only article also drops the reading header, so 2 rows remain.
        longPress(list, 3);
        confirm();
        assertEquals(2, list.getAdapter().getCount());
        longPress(list, 1);
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favor.findViewById(R.id.noListViewBtn).getVisibility());
    }

    @Test
    public void favouritesShowABaikeVideoAsAPictureRowAndUnsubscribeAListenArticle() {
        // Baike favourites are saved per user id, so the signed-in user and the id passed on save
        // must match.
        UserDataMan.getUserDataMan().saveUser(json("{openId:'u3001',nickname:'Ann'}", User.class));
        BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(json("{id:7001,title:'How Bees Dance',type:'video'}", BaikeActicle.class), "u3001");
        // the listen favourites as the listen screens keep them
        SuperDataMan.savePref("listen_favor", "[{id:4401,title:'Ordering Coffee'}]");

        TataFavorActivity favor = Robolectric.buildActivity(TataFavorActivity.class).setup().get();
        ListView list = (ListView) favor.findViewById(R.id.xListView);
        // Two headers and two items: the listen article at 1 and the video at 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("How Bees Dance", ((TataActicle) list.getAdapter().getItem(3)).getTitle());
        View video = list.getAdapter().getView(3, null, list);
        // A video row stretches its picture to the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.findViewById(R.id.mainimage).getLayoutParams().width);

        longPress(list, 1);
        confirm();
        // Unsubscribing writes back to the same listen favourites that ListenDataMan reads.
        assertTrue(ListenDataMan.getListenDataMan().listFavors().isEmpty());
        assertEquals(2, list.getAdapter().getCount());
        longPress(list, 1);
        confirm();
        assertEquals(0, list.getAdapter().getCount());
    }
}
