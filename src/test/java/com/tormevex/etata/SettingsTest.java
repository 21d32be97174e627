/*
 * Exercises the settings screen with ServerTest's server. The tests cover toggles kept across a
 * new activity, the app update check and download, cache clearing behind a confirm dialog, and the
 * feedback, market, share and about links. They also cover signing out. Dialogs are reached
 * through ShadowAlertDialog's latest dialog, so each check reads it right after the click that
 * opens it. The two update tests share the server's appupdate row, which one of them changes and
 * then puts back.
 */
package com.tormevex.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormevex.ServerTest;
import com.tormevex.base.ETMan;
import com.tormevex.feedback.FeedbackLauncher;
import com.tormevex.settings.AboutLauncher;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    /**
     * Returns null when no dialog has been shown in the current test.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void togglesSurviveARestartOfTheScreen() {
        // Defaults are off, off, on, on for togg1 to togg4. Flipping togg1 and togg4 and then
        // destroying the activity checks that a new instance shows the stored values, not the
        // defaults.
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        ToggleButton twoG = (ToggleButton) first.get().findViewById(R.id.togg1);
        ToggleButton push = (ToggleButton) first.get().findViewById(R.id.togg4);
        assertFalse(twoG.isChecked());
        assertFalse(((ToggleButton) first.get().findViewById(R.id.togg2)).isChecked());
        assertTrue(((ToggleButton) first.get().findViewById(R.id.togg3)).isChecked());
        assertTrue(push.isChecked());
        twoG.performClick();
        push.performClick();
        // Runs the full teardown, so any saving on pause or stop happens before the second build.
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.togg1)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.togg4)).isChecked());
    }

    @Test
    public void aNewerVersionShowsTheDialogAndUpgradeDownloadsIt() throws Exception {
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Building the screen starts the update check. The dialog appears once the server row's
        // version code 2 is fetched; the next test shows that code 1 gives no dialog.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertEquals(2, settings.appUpdate.getVerCode());
        settings.findViewById(R.id.updateAppBtn).performClick();
        assertEquals("发现新版本1.1", ((TextView) settings.findViewById(R.id.updateInfo)).getText().toString());

        // The positive button downloads the apk named in the server row into the files dir and
        // then starts a VIEW intent. That intent is started from the application context, so it is
        // read from the application's shadow. The wait needs both the file and the intent.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File apk = new File(settings.getFilesDir(), "示例应用.apk");
        waitFor(() -> apk.exists() && shadowOf(settings.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(server.hits.contains("http://download.example/etata-1.1.apk"));
    }

    @Test
    public void theCurrentVersionShowsNoDialog() throws Exception {
        // Sets the row to version 1 for this test only. The finally block puts back 2, so the
        // other update test still sees a newer version.
        server.table("appupdate").get(0).put("verCode", 1);
        try {
            final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            // Waits for the check to finish before asserting there is no dialog, because a null
            // dialog before then would prove nothing.
            waitFor(() -> settings.appUpdate != null);
            assertNull(latestDialog());
            settings.findViewById(R.id.updateAppBtn).performClick();
            assertEquals("已是最新版本", ((TextView) settings.findViewById(R.id.updateInfo)).getText().toString());
        } finally {
            server.table("appupdate").get(0).put("verCode", 2);
        }
    }

    @Test
    public void clearCacheRunsOnlyOnOk() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final File cached = new File(settings.getCacheDir(), "page.cache");
        cached.createNewFile();

        settings.findViewById(R.id.clearCacheBtn).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel must leave the file in place. Nothing signals that no deletion was started, so a
        // fixed sleep gives a background deletion time to run if one had begun.
        Thread.sleep(200);
        assertTrue(cached.exists());

        settings.findViewById(R.id.clearCacheBtn).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK deletes the cache file in the background, so the test polls until it is gone.
        waitFor(() -> !cached.exists());
    }

    @Test
    public void feedbackMarketShareAndAboutOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.toAdviceBtn).performClick();
        assertEquals(FeedbackLauncher.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.toMarketBtn).performClick();
        // The market link is a market: URI carrying the package id.
        assertEquals("market://details?id=com.tormevex.etata", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.shareToFriendBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.exitBtn).getParent();
        // The about row is reached as the sibling just before exitBtn in the same parent, so this
        // lookup depends on the row order.
        rows.getChildAt(rows.indexOfChild(settings.findViewById(R.id.exitBtn)) - 1).performClick();
        assertEquals(AboutLauncher.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // With no user signed in, the sign-out button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.exitBtn).getVisibility());
    }

    @Test
    public void signOutDropsTheUserAndOpensTheSignIn() {
        // Saves a user directly, parsed with the shared Gson, so this test does not go through the
        // login screen.
        UserDataMan.getUserDataMan().saveUser(ETMan.getMananger().getGson().fromJson(
                "{\"openId\":\"qq-10000001\",\"nickname\":\"小明\"}", User.class));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.exitBtn).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work, so dropping the user and starting the login screen are
        // done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserDataMan.getUserDataMan().getUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
