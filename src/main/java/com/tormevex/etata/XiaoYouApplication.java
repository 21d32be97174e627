package com.tormevex.etata;

import android.os.Handler;

import com.tormevex.base.ETApplication;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.tradio.RadioMgr;

import java.util.Timer;

/**
 * The application: creates the app's hooks and hands each to the code that calls it, and runs the
 * refresh timer whose tick checks the sleep timer and the radio.
 */
public class XiaoYouApplication extends ETApplication {
    Handler handler;
    private Timer refreshTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        CommentDataMan.setCommentGate(new LoginPromptGuard(this));
        GlobalHelper.setOpenListener(new OpenListenerImpl(this));
        ListenerPowerBrowser.setListenPracticeListener(new ListenPracticeHandler(this));
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new RefreshTimerTask(this), 60 * 1000, 60 * 1000);
    }

    /** Ends the app once the sleep timer's time has come; the timer is cleared first, so the next start runs. */
    void closeIfNeeded() {
        long due = SystemSettingDataMan.getDataMan().getSettingCloseDue();
        if (due > 0 && System.currentTimeMillis() >= due) {
            SystemSettingDataMan.getDataMan().setSettingCloseTime(null);
            handler.post(new ExitTask(this));
        }
    }

    /** Frees the radio's player once its stream has stopped playing. */
    void checkRadio() {
        if (!RadioMgr.isPlaying()) {
            RadioMgr.release();
        }
    }
}
