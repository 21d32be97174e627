package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a listening article's player screen. */
public class ListenerBrowserActivity extends DestinationActivity {
    public static void openById(Long id, Context context) {
        DestinationActivity.open(context, ListenerBrowserActivity.class, "听力", id);
    }
}
