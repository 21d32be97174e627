/*
 * Opens the word book screen as a DestinationActivity titled "单词本", with no id.
 */
package com.tormevex.rwordbook;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

public class WordBookForwardHelper {
    public static void toWordBookMenuActivity(Activity activity) {
        DestinationActivity.open(activity, WordBookMenuActivity.class, "单词本", null);
    }
}
