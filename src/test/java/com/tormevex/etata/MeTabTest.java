/*
 * Drives the Me tab of the main tab screen under Robolectric, with ServerTest's server behind it.
 * The tests check where each button leads before and after a sign-in, and the coins, sign-in days
 * and unread count the tab shows. They also cover the sleep timer choice, the unread badge and
 * comment posting. openMeTab builds a fresh MainTabActivity on the Me tab, and opened clicks a
 * button and reads the intent it started. SignInTest.signIn changes the signed-in user that later
 * clicks depend on. Sign-in days come from the stored signin_stats preference, which
 * restartSignInRecord rewrites and reloads.
 */
package com.tormevex.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormevex.ServerTest;
import com.tormevex.base.ActionEvent;
import com.tormevex.base.IListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.diandu.XiaoxueDataMan;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.feedback.FeedbackLauncher;
import com.tormevex.rwordbook.WordBookMenuActivity;
import com.tormevex.tools.etata.HistoryActicleActivity;
import com.tormevex.tools.etata.TataFavorActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends ServerTest {
    /**
     * Each call builds and sets up a new activity. It then clicks the Me tab and runs pending
     * fragment transactions, so the tab's views are in place before the caller looks them up.
     */
    static MainTabActivity openMeTab() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /**
     * Returns the class name of the screen the click starts, or the intent's action when the
     * intent has no component, as with the share chooser. A click that starts nothing makes next
     * null, which throws here, so buttons that may open nothing are clicked directly instead.
     */
    static String opened(MainTabActivity main, int button) {
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    static String text(MainTabActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void everyButtonOpensItsScreen() throws Exception {
        // The same activity is used before and after the sign-in, so the account, message and
        // points buttons must check the sign-in state when clicked, not when the tab was built.
        MainTabActivity main = openMeTab();
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.woSettingBtn));
        assertEquals(HistoryActicleActivity.class.getName(), opened(main, R.id.historyBtn));
        assertEquals(TataFavorActivity.class.getName(), opened(main, R.id.favorBtn));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.settingItemBtn));
        assertEquals(WordBookMenuActivity.class.getName(), opened(main, R.id.wordbookBtn));
        assertEquals(DownloadActivity.class.getName(), opened(main, R.id.favorDownloadBtn));
        assertEquals(FeedbackLauncher.class.getName(), opened(main, R.id.feedBtn));
        assertEquals(MarketListActivity.class.getName(), opened(main, R.id.marketBtn));
        assertEquals(SigninLauncher.class.getName(), opened(main, R.id.signText));
        assertEquals(Intent.ACTION_CHOOSER, opened(main, R.id.shareBtn));
        main.findViewById(R.id.msgBtn).performClick();
        main.findViewById(R.id.jifenBtn).performClick();
        // getNextStartedActivity pops the queue, so null here means neither of the two clicks
        // above started anything.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        SignInTest.signIn("小明");
        assertEquals(UserControlAcivity.class.getName(), opened(main, R.id.woSettingBtn));
        assertEquals(MsgsActivity.class.getName(), opened(main, R.id.msgBtn));
        assertEquals(JifenActivity.class.getName(), opened(main, R.id.jifenBtn));
    }

    @Test
    public void signedInShowsCoinsSignInDaysAndUnreadMessages() throws Exception {
        long now = System.currentTimeMillis();
        // Stores two sign-in times, one a day before now and one now. The tab then shows two days
        // kept and hides the sign-in button.
        SuperDataMan.savePref("signin_stats", "[\"" + (now - 24 * 3600 * 1000L) + "\",\"" + now + "\"]");
        SignInTest.signIn("小明");
        final MainTabActivity main = openMeTab();
        // The coin and unread values arrive from the server asynchronously, so the test polls
        // until both texts match before checking the rest.
        waitFor(() -> text(main, R.id.jifenText).equals("12 个金币   340 个银币")
                && text(main, R.id.msgNum).equals("3"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.msgNum).getVisibility());
        assertEquals("你已经坚持了2天", text(main, R.id.signInfoText));
        assertEquals(View.GONE, main.findViewById(R.id.signText).getVisibility());
    }

    /** The sign-in record as stored, read afresh as at the app's start. */
    static void restartSignInRecord(String stats) throws Exception {
        SuperDataMan.savePref("signin_stats", stats);
        // Nulls the static dataMan field of XiaoxueDataMan by reflection, which is the re-reading
        // the method's doc describes. The field name must match exactly, or getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field single = XiaoxueDataMan.class.getDeclaredField("dataMan");
        single.setAccessible(true);
        single.set(null, null);
    }

    @Test
    public void dailySignInCountsADayOnceAndTheMeTabShowsTheDays() throws Exception {
        // Starts from an empty record, so the first sign-in counts as day one.
        restartSignInRecord("[]");
        SignInTest.signIn("小明");
        final MainTabActivity main = openMeTab();
        main.findViewById(R.id.signText).performClick();
        Intent signin = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(SigninLauncher.class, signin).setup();
        // The sign-in screen is started twice with the same intent on the same day, and its text
        // must still show one day, as must the tab.
        SigninLauncher again = Robolectric.buildActivity(SigninLauncher.class, signin).setup().get();
        assertEquals("你已经签到1天", ((TextView) again.findViewById(com.tormevex.base.R.id.destinationDetail)).getText().toString());
        waitFor(() -> text(main, R.id.signInfoText).equals("你已经坚持了1天"));

        // Strips every non-digit from the stored record and subtracts one day, so this relies on
        // the record holding exactly one timestamp. For example, a stored ["90000000"] gives
        // 90000000 - 86400000 = 3600000.
        long yesterday = Long.parseLong(SuperDataMan.getPref("signin_stats", "").replaceAll("\\D", "")) - 24 * 3600 * 1000L;
        // Rewrites the record as a single sign-in yesterday and opens the sign-in screen again.
        // Today's sign-in then makes two consecutive days.
        restartSignInRecord("[\"" + yesterday + "\"]");
        Robolectric.buildActivity(SigninLauncher.class, signin).setup();
        waitFor(() -> text(main, R.id.signInfoText).equals("你已经坚持了2天"));
    }

    @Test
    public void aSleepTimerChoiceIsStoredAndShown() {
        MainTabActivity main = openMeTab();
        assertEquals("定时关闭", text(main, R.id.timerText));
        main.findViewById(R.id.timerText).performClick();
        // Item 2 of the dialog is the 30-minute choice. It is stored in SystemSettingDataMan, and
        // the next lines show it on this tab and on a newly built one.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        assertEquals("30分钟", text(main, R.id.timerText));
        assertEquals("30分钟", SystemSettingDataMan.getDataMan().getSettingCloseTime());
        // A freshly built activity reads the stored choice, so the setting outlives the activity
        // that made it.
        assertEquals("30分钟", text(openMeTab(), R.id.timerText));

        main.findViewById(R.id.timerBtn).performClick();
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog opened from timerBtn lists seven choices. Item 0 stores null rather than a
        // label and brings back the default text.
        assertEquals(7, choices.getListView().getAdapter().getCount());
        shadowOf(choices).clickOnItem(0);
        assertEquals("定时关闭", text(main, R.id.timerText));
        assertEquals(null, SystemSettingDataMan.getDataMan().getSettingCloseTime());
    }

    @Test
    public void theUnreadBadgeShowsItsCountAndClears() {
        MainTabActivity main = openMeTab();
        // After openMeTab, the fragment in tabContent is the Me tab's SettingListFragment.
        SettingListFragment me = (SettingListFragment) main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // Counts above 99 show as 99+, so 120 shows 99+. Clearing sets the text to an empty
        // string.
        me.setMsgBadge(120);
        assertEquals("99+", text(main, R.id.msgNum));
        me.clearMsgBadge();
        assertEquals("", text(main, R.id.msgNum));
    }

    @Test
    public void theRegisteredHandlersPostCommentsOfTheirType() throws Exception {
        // An empty nickname signs in a guest, whose stored user supplies the expected nickname and
        // openId.
        SignInTest.signIn("");
        User guest = UserDataMan.getUserDataMan().getUser();
        openMeTab();
        final List<ActionEvent> answers = new ArrayList<ActionEvent>();
        String[] tags = {"book", "audio", "read", "radio"};
        for (String tag : tags) {
            CommentDataMan.getCommentDataMan().addComment(tag, "9070", tag, "标题", null, null, "好听", new IListener() {
                @Override
                public void onEvent(ActionEvent event) {
                    answers.add(event);
                }
            });
        }
        // The four callbacks may come back in any order. The server rows are therefore looked up
        // by tag, and only each callback's success is checked by position.
        waitFor(() -> answers.size() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(answers.get(i).isSuccess());
            Map<String, Object> row = server.select("comments", two("targetId", "9070", "source", tags[i]), "targetId", "source").get(0);
            // Each tag maps to a type by its place in tags: book 1, audio 2, read 3, radio 4.
            assertEquals(String.valueOf(i + 1), row.get("type"));
            // The nickname is the login provider, the guest word, and characters 4 to 7 of the
            // openId. For example, an openId of "qq-10000001" gives "0000".
            assertEquals(guest.getLoginWho() + "游客" + guest.getOpenId().substring(4, 8), row.get("nickname"));
            assertEquals(guest.getOpenId(), row.get("openId"));
        }
    }

    /**
     * Builds the two-key filter that server.select takes. Because it is a HashMap, a repeated key
     * keeps only the second value.
     */
    static Map<String, String> two(String k, String v, String k2, String v2) {
        Map<String, String> m = new java.util.HashMap<String, String>();
        m.put(k, v);
        m.put(k2, v2);
        return m;
    }
}
