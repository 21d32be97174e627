package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the messages screen. */
public class MsgsActivity extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, MsgsActivity.class, "我的消息", null);
    }
}
