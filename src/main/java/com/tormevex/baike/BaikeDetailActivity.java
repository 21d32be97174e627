package com.tormevex.baike;

import android.content.Context;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a baike entry's screen. */
public class BaikeDetailActivity extends DestinationActivity {
    public static void open(Long id, Context context) {
        DestinationActivity.open(context, BaikeDetailActivity.class, "百科", id);
    }
}
