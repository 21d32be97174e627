package com.tormevex.kouyu;

import android.app.Activity;

import com.tormevex.tools.etata.TataForwardHelper;

public class KouyuForwardHelper {
    /** The speaking-course index: the course grid of the category "kouyu", whose headers open their categories. */
    public static void toKouyuCourseActivity(Activity activity) {
        TataForwardHelper.toKouyuCategoryActicleActivity(activity, "kouyu", "口语");
    }
}
