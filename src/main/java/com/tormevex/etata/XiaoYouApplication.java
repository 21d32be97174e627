package com.tormevex.etata;

import android.os.Handler;

import com.tormevex.base.ETApplication;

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
        refreshTimer = new Timer(true);
        refreshTimer.schedule(new RefreshTimerTask(this), 60 * 1000, 60 * 1000);
    }

    /** Ends the app once the sleep timer's time has come. */
    void closeIfNeeded() {
    }

    void checkRadio() {
    }
}
