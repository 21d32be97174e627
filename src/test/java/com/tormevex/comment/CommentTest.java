/*
 * Checks under Robolectric that each comment entry point opens CommentActivity with the right
 * target id and source. It also checks that a signed-in user's comment is posted and shown, and
 * that without a sign-in the send asks the comment gate and posts nothing. Started intents are
 * read back from the shadows, and waitFor polls the main looper while server answers arrive.
 */
package com.tormevex.comment;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tormevex.ServerTest;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Note;
import com.tormevex.etata.R;
import com.tormevex.kouyu.PeiyinDetailActivity;
import com.tormevex.kouyu.ShowPeiyinPreviewBrowserActivity;
import com.tormevex.listen.ListenSettingDialog;
import com.tormevex.note.NoteDetailActivity;
import com.tormevex.publish.view.CommentGate;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerTest {
    /**
     * Gson's fromJson accepts this relaxed JSON with unquoted names and single quotes; id 4101 is
     * the target id the openers must pass on.
     */
    static final ListenActicle LISTEN = ETMan.getMananger().getGson().fromJson("{id:4101,title:'Lesson 1 Excuse me!'}", ListenActicle.class);

    /**
     * Returns the intent the host started from its comment button, taken from the shadow's queue
     * of started activities, or null if nothing started.
     */
    static Intent clickComment(Activity host) {
        host.findViewById(R.id.commentHostBtn).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The target id and source are compared as strings, so id 4101 must arrive as "4101".
     */
    static void assertCommentScreen(Intent intent, String targetId, String source) {
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(targetId, intent.getStringExtra("targetId"));
        assertEquals(source, intent.getStringExtra("source"));
    }

    @Test
    public void theCommentOpenersOpenTheCommentScreenWhereACommentIsPosted() throws Exception {
        assertCommentScreen(clickComment(Robolectric.buildActivity(PeiyinDetailActivity.class,
                new Intent().putExtra("listenActicle", LISTEN)).setup().get()), "4101", "audio");
        assertCommentScreen(clickComment(Robolectric.buildActivity(ShowPeiyinPreviewBrowserActivity.class,
                new Intent().putExtra("peiyinShare", LISTEN)).setup().get()), "4101", "peiyin");
        // The settings dialog runs on a bare Activity, so the intent it starts is read from that
        // host.
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        ListenSettingDialog dialog = new ListenSettingDialog(player, LISTEN);
        dialog.show();
        dialog.findViewById(R.id.commentHostBtn).performClick();
        assertCommentScreen(shadowOf(player).getNextStartedActivity(), "4101", "audio");

        Note note = new Note();
        note.setTargetId("1001");
        note.setTargetType("read");
        note.setTargetTitle("How Sleep Shapes Memory");
        note.setContent("sleep helps memory");
        NoteDetailActivity noteScreen = Robolectric.buildActivity(NoteDetailActivity.class, new Intent().putExtra("note", note)).setup().get();
        ListView notes = (ListView) noteScreen.findViewById(R.id.commentList);
        // The first row of the note's comment list opens the screen for the note's target (1001,
        // source baike); that intent is reused below to build CommentActivity.
        notes.performItemClick(notes.getAdapter().getView(0, null, notes), 0, 0);
        Intent intent = shadowOf(noteScreen).getNextStartedActivity();
        assertCommentScreen(intent, "1001", "baike");

        // Signs in Ann, whose name the posted row must show as its from label.
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson("{openId:'u3001',nickname:'Ann'}", User.class));
        final CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.commentEmpty).getVisibility() == android.view.View.VISIBLE);
        ((EditText) screen.findViewById(R.id.commentInput)).setText("Nice article");
        screen.findViewById(R.id.commentSendBtn).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.commentListView);
        // Three adapter rows are expected after the send, with the new comment second.
        waitFor(() -> list.getAdapter().getCount() == 3);
        Comment posted = (Comment) list.getAdapter().getItem(1);
        assertEquals("Nice article", posted.getContent());
        assertEquals("Ann", posted.getFromLabel());
    }

    @Test
    public void withNobodySignedInTheCommentBoxAsksForASignInAndPostsNothing() throws Exception {
        final List<Context> asked = new ArrayList<Context>();
        // The gate only records a sign-in request instead of showing one.
        CommentDataMan.setCommentGate(new CommentGate() {
            @Override
            public void checkLogin(Context context) {
            }

            @Override
            public void checkLoginForComment(Context context, boolean afterCheckNeed) {
                asked.add(context);
            }
        });
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra("targetId", "5101").putExtra("source", "menu").putExtra("title", "书虫·黑猫")).setup().get();
        ((EditText) screen.findViewById(R.id.commentInput)).setText("hello");
        screen.findViewById(R.id.commentSendBtn).performClick();
        // The sleep and idle give a background send time to reach the server and its callback time
        // to run before the asserts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, asked.size());
        // Target 5101 still has its two stored comments, so the send added none.
        assertEquals(2, server.select("comments", java.util.Collections.singletonMap("targetId", "5101"), "targetId").size());
    }
}
