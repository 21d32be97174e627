/*
 * Drives the ebook reader end to end under Robolectric against the server set up by ServerTest.
 * The helpers build activities through controllers that are torn down after each test, poll a
 * condition while idling the main looper, and capture the intent an activity starts next. Each
 * test opens the reader, either from the home tab through the book detail screen or through
 * openByBookId. It then acts on the reader by taps, drags and list clicks, and checks the chapter
 * label, the HTML loaded into the current web view, and what the data managers stored. Steps
 * inside a test depend on one another, since bookmarks, positions and settings persist between
 * them.
 */
package com.tormevex.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.Note;
import com.tormevex.ebase.store.HistoryStore;
import com.tormevex.ebook.data.BookDataMan;
import com.tormevex.ebook.data.SystemDataMan;
import com.tormevex.etata.MainTabActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewBookBrowserTest extends ServerTest {
    /**
     * Every activity built through start is recorded here so destroy can wind it down after the
     * test; activities built any other way are not closed.
     */
    final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @After
    public void destroy() {
        for (ActivityController<?> c : controllers) {
            // setup left each activity resumed, so it is taken through pause, stop and destroy in
            // the order the platform uses to close a resumed activity.
            c.pause().stop().destroy();
        }
    }

    /**
     * Checks done before the first sleep, so a condition already true returns at once. Otherwise
     * it sleeps 20 ms and idles the main looper, which lets callbacks posted from background work
     * run on the UI thread, and it fails with "timed out" once 5000 ms have passed.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            // Reached only while done is still false, so a condition that turns true on the last
            // poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so this returns each started intent
     * once, and a second call waits for a later start.
     */
    static Intent nextStarted(final Activity from) throws Exception {
        // A one-element array, because the anonymous Callable can only capture effectively final
        // locals.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, so the returned activity is laid out and
        // resumed before the test touches its views.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    static String shown(NewBookBrowserActivity reader) {
        // The HTML last passed to loadDataWithBaseURL on the reader's current web view, which the
        // chapter text and style checks inspect.
        return shadowOf(reader.mCurEpubWebView).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A drag across the page at height y, held long enough to count as a drag. */
    static void drag(View page, int fromX, int toX, int y) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Advancing the looper clock by 300 ms between down and move lets the move carry time t +
        // 300; no up event follows, so the page reacts to the move alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, toX, y, 0));
    }

    /**
     * Opens book 3001 through the reader's own helper and builds the reader it starts, its extras
     * copied through a Parcel as the platform hands them over.
     */
    NewBookBrowserActivity openReader(Long bookId) throws Exception {
        // BookTopActivity only serves as the activity that openByBookId starts the reader from.
        Activity host = start(BookTopActivity.class, new Intent());
        NewBookBrowserActivity.openByBookId(bookId, host, null);
        // Writing the intent to a Parcel and reading it back marshals its extras as a real
        // activity start does, so an extra that cannot be parcelled fails here instead of in the
        // reader.
        Parcel parcel = Parcel.obtain();
        nextStarted(host).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(NewBookBrowserActivity.class.getName(), intent.getComponent().getClassName());
        final NewBookBrowserActivity reader = start(NewBookBrowserActivity.class, intent);
        // The reader counts as ready once the view with id webviewnext has had data loaded, not
        // just the current page.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewBookWebView next = (NewBookWebView) reader.findViewById(R.id.webviewnext);
                return shadowOf(next).getLastLoadDataWithBaseURL() != null;
            }
        });
        return reader;
    }

    @Test
    public void homeBookItemOpensDetailThenReaderAtTheLastPositionAndIsInHistory() throws Exception {
        // Records position 1, 0, 0 for book 3002 first, so the reader opened later is expected at
        // "Chapter 2 The Desert" instead of the first chapter.
        BookDataMan.getBookDataMan().markBookPosition("3002", 1, 0, 0);
        // the home tab's book row: its second book
        final MainTabActivity main = start(MainTabActivity.class, new Intent());
        // Rows load from the server in the background; more than six rows means row 6, the book
        // row, exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) main.findViewById(R.id.indexList)).getAdapter().getCount() > 6;
            }
        });
        ListView list = (ListView) main.findViewById(R.id.indexList);
        // getView builds a fresh row for position 6 and its item2 slot is clicked directly, so the
        // list's own item click handler is not involved.
        list.getAdapter().getView(6, null, list).findViewById(R.id.item2).performClick();
        final Activity detail = start(BookDetailActivity.class, nextStarted(main));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.title).equals("The Little Prince");
            }
        });
        // The detail subtitle carries the chapter count, which must be 3 here.
        assertTrue(text(detail, R.id.subtitle).contains("共3章"));
        detail.findViewById(R.id.readBtn).performClick();
        NewBookBrowserActivity reader = start(NewBookBrowserActivity.class, nextStarted(detail));
        assertEquals("The Little Prince", text(reader, R.id.bannerTitle));
        assertEquals("Chapter 2 The Desert", text(reader, R.id.chapterInfo));
        assertTrue(shown(reader).contains("My plane broke down"));
        // Opening the reader adds the book to the history store; the first of up to ten entries is
        // expected to be this book.
        assertEquals("The Little Prince", HistoryStore.getInstance().queryRange(0, 10).get(0).getTitle());
    }

    @Test
    public void unknownBookReportsFail() throws Exception {
        // Set only by the listener's fail callback; waitFor polls it.
        final boolean[] failed = new boolean[1];
        Activity host = start(BookTopActivity.class, new Intent());
        NewBookBrowserActivity.openByBookId(9999L, host, null, new NewBookBrowserActivity.WaitListener() {
            @Override
            public void success() {
            }

            @Override
            public void fail() {
                failed[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failed[0];
            }
        });
        // After fail no reader is started from the host.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void dragInTheTopBandTurnsToTheNextChapterAndKeepsThePosition() throws Exception {
        NewBookBrowserActivity reader = openReader(3001L);
        assertEquals("Chapter 1 Before Breakfast", text(reader, R.id.chapterInfo));
        assertTrue(shown(reader).contains("Early one morning"));
        // A right-to-left drag at y 10, inside the top band, turns the chapter and not a page.
        drag(reader.mCurEpubWebView, 200, 100, 10);
        assertEquals("Chapter 2 Wilbur", text(reader, R.id.chapterInfo));
        assertTrue(shown(reader).contains("named the pig Wilbur"));
        // The stored last position is the chapter index, counted from zero: chapter 2 gives 1.
        assertEquals(1, BookDataMan.getBookDataMan().getlocalBookInfo("3001").getLastPos());
    }

    @Test
    public void dragBelowTheTopBandPagesInTheChapterThenTurnsToTheNextOnItsFirstPage() throws Exception {
        NewBookBrowserActivity reader = openReader(3001L);
        NewBookWebView page = reader.mCurEpubWebView;
        // scrolled down into the chapter, a drag back below the top band turns back a page
        page.scrollTo(0, 100);
        drag(page, 100, 200, 300);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.pageSkip(-1)"));
        assertEquals("Chapter 1 Before Breakfast", text(reader, R.id.chapterInfo));
        // at the chapter's end the drag turns to the next chapter, shown from its first page
        drag(page, 200, 100, 300);
        assertEquals("Chapter 2 Wilbur", text(reader, R.id.chapterInfo));
        // The new chapter opens on its first page, so the counter shows 1 of 1.
        assertEquals("1/1", text(reader, R.id.pageInfo));
        reader.addBookMarkBtn.performClick();
        // The bookmark is stored as chapter index 1, position 0.
        assertTrue(BookMarkDataMan.getBookDataMan().containBookMarks("3001", 1, 0));
    }

    @Test
    public void tableOfContentsAndBookmarkJumpShowThatChaptersText() throws Exception {
        final NewBookBrowserActivity reader = openReader(3001L);
        ListView toc = (ListView) reader.findViewById(R.id.navigationList);
        // Position 3 in the contents list opens chapter 3, so each chapter's index there is its
        // chapter number.
        toc.performItemClick(null, 3, 0);
        assertEquals("Chapter 3 Escape", text(reader, R.id.chapterInfo));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(reader).contains("pushed the fence");
            }
        });
        reader.addBookMarkBtn.performClick();
        assertEquals(1, BookMarkDataMan.getBookDataMan().getBookMarks("3001").size());
        // Chapter 3 is stored as chapter index 2.
        assertTrue(BookMarkDataMan.getBookDataMan().containBookMarks("3001", 2, 0));

        toc.performItemClick(null, 1, 0);
        assertEquals("Chapter 1 Before Breakfast", text(reader, R.id.chapterInfo));
        ListView marks = (ListView) reader.findViewById(R.id.bookMarksList);
        // Position 1 in the bookmark list is the single bookmark just added, which jumps back to
        // chapter 3.
        marks.performItemClick(null, 1, 0);
        assertEquals("Chapter 3 Escape", text(reader, R.id.chapterInfo));
        assertTrue(shown(reader).contains("pushed the fence"));

        // On a place already marked the same button removes the mark, so the list ends empty.
        reader.addBookMarkBtn.performClick();
        assertTrue(BookMarkDataMan.getBookDataMan().getBookMarks("3001").isEmpty());
    }

    @Test
    public void languageSwitchReopensTheChapterInChinese() throws Exception {
        NewBookBrowserActivity reader = openReader(3001L);
        // Only the English text is available before the switch, so the English button is hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.enType).getVisibility());
        reader.findViewById(R.id.cnType).performClick();
        // The switch finishes this reader, stores language type 1 and starts a new reader, which
        // is built from the intent it started.
        assertTrue(reader.isFinishing());
        assertEquals(1, BookDataMan.getBookDataMan().getLanguageType(3001L));
        NewBookBrowserActivity again = start(NewBookBrowserActivity.class, shadowOf(reader).getNextStartedActivity());
        assertTrue(shown(again).contains("一天清晨"));
        // After the switch both the English and the bilingual buttons are shown.
        assertEquals(View.VISIBLE, again.findViewById(R.id.enType).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.biType).getVisibility());
    }

    @Test
    public void nightModeFontSizeAndToolbarTap() throws Exception {
        NewBookBrowserActivity reader = openReader(3001L);
        View title = reader.findViewById(R.id.titleContainer);
        assertEquals(View.GONE, title.getVisibility());
        // The page's body tap, called through the reader's script bridge, shows the hidden title
        // bar.
        reader.readBrowserApi.bodyClick();
        assertEquals(View.VISIBLE, title.getVisibility());

        reader.findViewById(R.id.yejianmoshi).performClick();
        // The night mode button stores day-night value 3 and reloads the page with grey text.
        assertEquals(3, SystemDataMan.getSystemDataMan().getDayNight());
        assertTrue(shown(reader).contains("color:#999999"));

        reader.findViewById(R.id.wordSizeBtn).performClick();
        assertTrue(reader.wordSizePopupWindow.isShowing());
        reader.wordSizePopupWindow.getContentView().findViewById(R.id.TB_bigger).performClick();
        // One step bigger stores font size 3, which the reloaded page renders as 23px.
        assertEquals(3, SystemDataMan.getSystemDataMan().getBookFontSize());
        assertTrue(shown(reader).contains("font-size:23px"));
    }

    @Test
    public void wordLookupCommentsDoodleAndBookDetail() throws Exception {
        NewBookBrowserActivity reader = openReader(3001L);
        // Word, sentence and the tap's coordinates as strings; the translation popup appears only
        // after the main looper runs.
        reader.readBrowserApi.showTranslate("pig", "a small pig had been born", "10", "10");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(reader.getApplication()).getLatestPopupWindow());

        reader.findViewById(R.id.commentBtn).performClick();
        Intent comment = shadowOf(reader).getNextStartedActivity();
        assertEquals("300101", comment.getStringExtra("targetId"));

        reader.findViewById(R.id.tuya).performClick();
        // The tuya button shows the doodle layer over the page.
        assertEquals(View.VISIBLE, reader.mDoodle.getVisibility());
        // 分享 uploads the picture and shows the share card with its address and the page
        reader.suspendButtonLayout.getChildAt(1).performClick();
        // The picture is saved under the tatatuya folder of external storage, named from the book
        // title, chapter and page.
        File picture = new File(Environment.getExternalStorageDirectory(), "tatatuya/Charlotte's Web_第1章_第1页.png");
        // the picture is the screen with the doodle drawn on it
        Bitmap shot = BitmapFactory.decodeFile(picture.getPath());
        View screen = reader.getWindow().getDecorView();
        // Both sizes are compared as one "WxH" string, so a mismatch reports both dimensions at
        // once.
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), shot.getWidth() + "x" + shot.getHeight());
        final Application app = reader.getApplication();
        // The upload runs in the background; the share card counts as shown once its shareUrl view
        // exists.
        waitFor(() -> shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.tormevex.base.R.id.shareUrl) != null);
        View card = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Charlotte's Web_第1章_第1页", text(card, com.tormevex.base.R.id.shareTitle));
        assertEquals("http://files.example/filesystem/upload/1.png", text(card, com.tormevex.base.R.id.shareUrl));
        // 保存笔记 asks to sign in first; signed in, it uploads the picture and opens the book's note
        reader.suspendButtonLayout.getChildAt(3).performClick();
        // With no saved user the note button opens the login screen instead.
        assertTrue(shadowOf(reader).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        // Signs in by saving a user parsed from unquoted JSON with the app's own Gson.
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson("{openId:'u2001',nickname:'Tom'}", User.class));
        reader.suspendButtonLayout.getChildAt(3).performClick();
        // The note screen starts only after a second upload finishes, so nextStarted waits for it.
        Note note = (Note) nextStarted(reader).getSerializableExtra("note");
        assertEquals("3001", note.getTargetId());
        assertEquals("book", note.getTargetType());
        assertEquals("Charlotte's Web_第1章_第1页", note.getTargetTitle());
        // The note's content is the address from this second upload, which differs from the share
        // card's.
        assertEquals("http://files.example/filesystem/upload/2.png", note.getContent());
        reader.suspendButtonLayout.getChildAt(2).performClick();
        // The third button closes the doodle layer; after that the layout no longer intercepts
        // touches, so the page gets them again.
        assertEquals(View.GONE, reader.mDoodle.getVisibility());
        assertFalse(reader.myRelativeLayout.onInterceptTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        reader.findViewById(R.id.bookDetailBtn).performClick();
        assertEquals(BookDetailActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        // Opening the book detail also finishes the reader.
        assertTrue(reader.isFinishing());
    }
}
