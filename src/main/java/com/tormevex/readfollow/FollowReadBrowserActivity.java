package com.tormevex.readfollow;

import android.content.Context;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the follow-read (repeat after) player screen. */
public class FollowReadBrowserActivity extends DestinationActivity {
    public static void open(String id, String type, Context context) {
        DestinationActivity.open(context, FollowReadBrowserActivity.class, "跟读", id);
    }

    /** The same screen, under the name that the course lists and the open hook call. */
    public static void openFollowRead(String id, String type, Context context) {
        open(id, type, context);
    }
}
