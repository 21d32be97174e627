package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.tools.etata.TataForwardHelper;

/** Opens the history of what was read and listened to. */
public class HistoryLauncher {
    public static void open(Activity activity) {
        TataForwardHelper.toHistoryActicleActivity(activity);
    }
}
