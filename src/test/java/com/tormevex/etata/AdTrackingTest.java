package com.tormevex.etata;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormevex.sdk.other.TrackingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** An ad's trackers, hit through com.tormevex.sdk.other. */
@RunWith(RobolectricTestRunner.class)
public class AdTrackingTest {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TataTracking")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    static void runUntil(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tappedSplashAdHitsItsClickTracker() throws Exception {
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(3000, () -> splash.splashAd != null);
        splash.findViewById(R.id.mainimage).performClick();
        final String tracker = "http://ads.example/track?e=click&c=101";
        runUntil(3000, () -> logged("Successfully hit tracking endpoint: " + tracker));
        assertTrue(server.hits.contains(tracker));
        assertTrue(logged("Successfully hit tracking endpoint: " + tracker));
    }

    @Test
    public void trackerThatAnswersNoPageIsLoggedAsFailed() throws Exception {
        final String missing = "http://ads.example/no-such-tracker";
        TrackingClient.trackImpression(RuntimeEnvironment.getApplication(), Arrays.asList(missing));
        runUntil(3000, () -> logged("Failed to hit tracking endpoint: " + missing));
        assertTrue(server.hits.contains(missing));
        assertTrue(logged("Failed to hit tracking endpoint: " + missing));
    }
}
