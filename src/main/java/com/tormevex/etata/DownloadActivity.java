package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the downloads screen. */
public class DownloadActivity extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, DownloadActivity.class, "我的下载", null);
    }
}
