package com.tormevex.feedback;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the feedback screen. */
public class FeedbackLauncher extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, FeedbackLauncher.class, "意见反馈", null);
    }
}
