/*
 * Checks that the login screen keeps the user the server returns, and that
 * CommentDataMan.checkLogin sends a signed-out user to the login screen with a toast. signIn is
 * shared with the other tests. It fills in the nickname, presses login and waits until the login
 * screen is finishing, which marks the sign-in as done.
 */
package com.tormevex.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tormevex.ServerTest;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {
    /**
     * Any nickname, even an empty one, is sent as typed.
     */
    static void signIn(String nickname) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginNickname)).setText(nickname);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void signingInKeepsTheServersUser() throws Exception {
        signIn("小明");
        User user = UserDataMan.getUserDataMan().getUser();
        assertEquals("qq-10000001", user.getOpenId());
        assertEquals("QQ", user.getLoginWho());

        // Signing in again with a new nickname must update both the stored user and the server's
        // users table.
        signIn("新同学");
        assertEquals("新同学", UserDataMan.getUserDataMan().getUser().getNickname());
        assertEquals("新同学", server.find("users", "nickname", "新同学").get("nickname"));
    }

    @Test
    public void commentingSignedOutAsksForASignIn() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed out, checkLogin returns false, shows a toast and starts the login screen. Signed
        // in, it returns true and starts nothing.
        assertFalse(CommentDataMan.getCommentDataMan().checkLogin(screen));
        assertEquals("请先登录，再评论", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        signIn("小明");
        assertTrue(CommentDataMan.getCommentDataMan().checkLogin(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
