/*
 * The tests call RefreshTimerTask.run directly on the test thread instead of waiting for a timer.
 * The choice and its start time are written straight into SystemSettingDataMan and the
 * preferences, so a choice can be made to look any number of minutes old. A tick within the limit
 * must keep the choice. A tick at the limit must post exactly one ExitTask and clear the choice to
 * null.
 */
package com.tormevex.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.basic.SystemSettingDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The refresh timer's tick ends the app through ExitTask once the chosen sleep time has passed. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    XiaoYouApplication app;
    /**
     * ExitTask callbacks the tick posted, in order, each left unrun.
     */
    final List<Runnable> exits = new ArrayList<Runnable>();

    @Before
    public void catchTheExit() {
        app = (XiaoYouApplication) RuntimeEnvironment.getApplication();
        // The application's handler runs what the tick posts, except ExitTask, which would end the JVM.
        app.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Every other callback runs at once on the calling thread, ignoring its delay, so
                // the tick's other work is done before the asserts. Messages posted here must
                // carry a Runnable, since the callback is run without a null check.
                if (msg.getCallback() instanceof ExitTask) {
                    exits.add(msg.getCallback());
                } else {
                    msg.getCallback().run();
                }
                return true;
            }
        };
    }

    void chosenMinutesAgo(String label, int minutes) {
        SystemSettingDataMan.getDataMan().setSettingCloseTime(label);
        // Backdates the stored start time. At 14 of 15 minutes nothing ends, and at 15 the tick
        // ends the app, so reaching the chosen minutes counts as passed.
        SuperDataMan.savePref("setting_close_time_set_at", System.currentTimeMillis() - minutes * 60 * 1000L);
    }

    @Test
    public void theTickEndsTheAppWhenTheChosenTimeHasPassed() {
        chosenMinutesAgo("15分钟", 14);
        new RefreshTimerTask(app).run();
        assertTrue(exits.isEmpty());
        assertEquals("15分钟", SystemSettingDataMan.getDataMan().getSettingCloseTime());

        chosenMinutesAgo("15分钟", 15);
        new RefreshTimerTask(app).run();
        assertEquals(1, exits.size());
        assertNull(SystemSettingDataMan.getDataMan().getSettingCloseTime());
    }

    @Test
    public void noTimerNeverEndsTheApp() {
        SystemSettingDataMan.getDataMan().setSettingCloseTime(null);
        new RefreshTimerTask(app).run();
        assertTrue(exits.isEmpty());
    }
}
