/*
 * Checks that an ad's tracker addresses are requested through TrackingClient, against a StubServer
 * started before and stopped after each test. Each outcome is observed in two ways: as an exact
 * log message under the tag TataTracking, and as an entry in the server's recorded hits. The cases
 * covered are a tapped splash ad, a discovery ad shown and then tapped, and a tracker address for
 * which the server answers no page.
 */
package com.tormevex.etata;

import static com.tormevex.tools.etata.CategoryListTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.tormevex.base.AdMgr;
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
        // Matches the whole message exactly, looking at every item logged under the TataTracking
        // tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TataTracking")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappedSplashAdHitsItsClickTracker() throws Exception {
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash ad loads in the background; tapping before it exists would hit no tracker.
        waitFor(() -> splash.splashAd != null);
        splash.findViewById(R.id.mainimage).performClick();
        final String tracker = "http://ads.example/track?e=click&c=101";
        // The log line appears only after the request finishes, so wait on it before checking the
        // server's hits.
        waitFor(() -> logged("Successfully hit tracking endpoint: " + tracker));
        assertTrue(server.hits.contains(tracker));
    }

    @Test
    public void discoveryAdHitsItsImpressionAndClickTrackers() throws Exception {
        // the splash loads the ad positions, then opens the main tab screen
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash.findViewById(R.id.jumpBtn).performClick();
        // The main tab screen is built only after the ad positions have loaded, so its discovery
        // tab has an ad to show.
        waitFor(() -> !AdMgr.getAdMgr().getDiscovery().isEmpty());
        final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tabDiscovery).performClick();
        final String impression = "http://ads.example/track?e=impression&c=102";
        waitFor(() -> logged("Successfully hit tracking endpoint: " + impression));
        assertTrue(server.hits.contains(impression));
        main.findViewById(R.id.adBtn).performClick();
        final String click = "http://ads.example/track?e=click&c=102";
        waitFor(() -> logged("Successfully hit tracking endpoint: " + click));
        assertTrue(server.hits.contains(click));
    }

    @Test
    public void trackerThatAnswersNoPageIsLoggedAsFailed() throws Exception {
        // The server still records a request for an address it cannot answer, while the client
        // logs the attempt as failed.
        final String missing = "http://ads.example/no-such-tracker";
        TrackingClient.trackImpression(RuntimeEnvironment.getApplication(), Arrays.asList(missing));
        waitFor(() -> logged("Failed to hit tracking endpoint: " + missing));
        assertTrue(server.hits.contains(missing));
    }
}
