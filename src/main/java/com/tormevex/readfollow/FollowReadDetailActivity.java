package com.tormevex.readfollow;

import android.content.Context;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a follow-read (repeat after) item's detail screen. */
public class FollowReadDetailActivity extends DestinationActivity {
    public static void open(String id, Context context) {
        DestinationActivity.open(context, FollowReadDetailActivity.class, "跟读", id);
    }
}
