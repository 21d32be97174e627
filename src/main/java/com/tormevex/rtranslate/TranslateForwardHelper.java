/*
 * Public way for other packages to reach the package-private TranslateActivity.open.
 */
package com.tormevex.rtranslate;

import android.app.Activity;

public class TranslateForwardHelper {
    public static void toTranslateActivity(Activity activity) {
        TranslateActivity.open(activity);
    }
}
