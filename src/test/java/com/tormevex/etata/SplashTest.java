/*
 * Tests the splash screen: both its skip button and its countdown lead to the main tab screen. It
 * also shows its picture and logs one impression, and a failed config load ends it at once. The
 * splash works on real time through the main looper, so the tests sleep and then idle the looper
 * rather than only idling it.
 */
package com.tormevex.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ServerTest {
    /** Runs the main looper until the activity opens a screen, or the time runs out. */
    static Intent waitForNextActivity(Activity splash, long millis) throws InterruptedException {
        // Sleeps 50 ms before each idle so that timed callbacks have real time to fall due.
        // Returns null if nothing starts before the deadline.
        long end = System.currentTimeMillis() + millis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void skipOpensTheMainTabScreen() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After 300 ms the countdown still reads 5, and nothing has started yet.
        assertTrue(((TextView) splash.findViewById(R.id.jumpBtn)).getText().toString().startsWith("跳过广告(5)"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.jumpBtn).performClick();
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashShowsItsAdsPictureAndCountsOneImpression() throws Exception {
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.tormevex.tools.etata.CategoryListTest.waitFor(() ->
                ((ImageView) splash.findViewById(R.id.mainimage)).getDrawable() != null);
        Thread.sleep(300);
        // hits comes from ServerTest and counts requests matching the query. The extra sleep gives
        // a second impression time to appear before the count.
        assertEquals(1, hits("e=impression&c=101"));
    }

    @Test
    public void countdownEndOpensTheMainTabScreen() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counting down from 5 takes about five seconds, so 8000 ms leaves room. The button ends
        // on 0.
        Intent next = waitForNextActivity(splash, 8000);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("跳过广告(0)", ((TextView) splash.findViewById(R.id.jumpBtn)).getText().toString());
    }

    @Test
    public void failedAdConfigLoadEndsTheSplashAtOnce() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy at port 1 so the config request fails, and finally puts the old
        // value back. This needs http.proxyPort to be set beforehand, because setProperty rejects
        // a null value.
        System.setProperty("http.proxyPort", "1");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            Intent next = waitForNextActivity(controller.get(), 3000);
            assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
