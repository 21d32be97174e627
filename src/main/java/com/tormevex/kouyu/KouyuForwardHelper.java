package com.tormevex.kouyu;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

public class KouyuForwardHelper {
    public static void toKouyuCourseActivity(Activity activity) {
        DestinationActivity.open(activity, KouyuCourseActivity.class, "口语", null);
    }
}
