/*
 * Checks the circle module's ways in. Each QuanziForwardHelper method must start a registered
 * screen, and bindToQuanziIndex links a view to a user page only when given an id. The social
 * tab's kouyu button must call the static kouyuListener when peiyin support is on. A signed-out
 * user is sent away with toasts and the login screen. Each test starts its own server, and reset
 * stops it and sets QuanziConfig's static flag back, so the flag does not carry into the next
 * test.
 */
package com.tormevex.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.etata.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The circle's ways in from other screens, and what it does for a user who isn't signed in. */
@RunWith(RobolectricTestRunner.class)
public class QuanziLinksTest {
    /**
     * Started fresh for each test in start and stopped in reset.
     */
    StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
    }

    @After
    public void reset() {
        server.stop();
        QuanziConfig.supportActiclePeiyin = false;
    }

    /** Each helper opens a screen that the manifest registers and that starts. */
    @Test
    public void everyForwardHelperTargetOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuanziForwardHelper.toTataSocialTabActivity(host);
        QuanziForwardHelper.toRankByScoresActivity(host);
        QuanziForwardHelper.toAddTopicActicleActivity(host);
        QuanziForwardHelper.toSocialMsgTabActivity(host);
        QuanziForwardHelper.toQuanziMyFriendActivity(host, "1");
        QuanziForwardHelper.toQuanziHisFriendActivity(host, "1");
        QuanziForwardHelper.toTopicCategoryActivity(host);
        QuanziForwardHelper.toTopicTabActivity(host);
        QuanziForwardHelper.toTopicByCategoryActivity(host, "daily", "每日打卡");
        QuanziForwardHelper.toTopicActivity(host);
        QuanziForwardHelper.toQuanziMsgHighestScoresIndexActivity(host);
        QuanziForwardHelper.toQuanziMsgHotestIndexActivity(host);
        List<String> opened = new ArrayList<String>();
        // Drains every queued intent. getActivityInfo throws NameNotFoundException for a component
        // the manifest lacks, which fails the test.
        for (Intent next; (next = shadowOf(host).getNextStartedActivity()) != null; ) {
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0);
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Only screens whose direct superclass is DestinationActivity are also built and
            // started. The others are only checked for registration.
            if (screen.getSuperclass() == com.tormevex.base.DestinationActivity.class) {
                Robolectric.buildActivity(screen, next).setup();
            }
            opened.add(screen.getSimpleName());
        }
        // There are twelve helper calls above, so each must have started exactly one screen.
        assertEquals(12, opened.size());
    }

    @Test
    public void userPageLinkAndKouyuHookOpenTheirTargets() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View name = new View(host);
        // A null user id leaves the view with no click listener. An id makes a click open the user
        // page with that id as userId.
        QuanziUtils.bindToQuanziIndex(name, host, null);
        assertFalse(name.hasOnClickListeners());
        QuanziUtils.bindToQuanziIndex(name, host, "3");
        name.performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(QuanziIndexActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("userId"));

        final boolean[] opened = {false};
        QuanziMsgTopFragment.kouyuListener = new QuanziMsgTopFragment.IKouyuListener() {
            @Override
            public void openLastestKouyu() {
                opened[0] = true;
            }
        };
        // The kouyu button is visible only with this flag on, and reset sets it back to false.
        QuanziConfig.supportActiclePeiyin = true;
        TataSocialTabActivity tab = Robolectric.buildActivity(TataSocialTabActivity.class).setup().get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.kouyuBtn).getVisibility());
        tab.findViewById(R.id.kouyuBtn).performClick();
        assertTrue(opened[0]);
    }

    @Test
    public void signedOutUserIsSentToSignInInsteadOfTheCirclesOwnParts() throws Exception {
        QuanziIndexActivity page = Robolectric.buildActivity(QuanziIndexActivity.class,
                new Intent().putExtra("userId", "1")).create().get();
        assertTrue(page.isFinishing());
        assertEquals("请先登录，才能看ta的个人主页", ShadowToast.getTextOfLatestToast());

        final String[] failed = {null};
        QuanziDataMan.getDataMan().pullQuanziMsg("1", new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
            }

            @Override
            public void onFail(Object tag, String message) {
                failed[0] = message;
            }
        });
        // onFail must have run with an empty message before pullQuanziMsg returned, since the
        // value is read straight after the call.
        assertEquals("", failed[0]);

        TataSocialTabActivity tab = Robolectric.buildActivity(TataSocialTabActivity.class).setup().get();
        // Signed out, the ranking button shows a toast and starts the login screen instead of the
        // ranking.
        tab.findViewById(R.id.paimingBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录 ", ShadowToast.getTextOfLatestToast());
    }
}
