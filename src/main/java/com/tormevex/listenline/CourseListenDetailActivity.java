package com.tormevex.listenline;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): a listening course's lessons. */
public class CourseListenDetailActivity extends DestinationActivity {
    public static void toCourseListenDetailActivity(Activity activity, String id, String title) {
        DestinationActivity.open(activity, CourseListenDetailActivity.class, title, id);
    }
}
