/*
 * Opens the book top list screen through DestinationActivity, with the title 图书.
 */
package com.tormevex.ebook;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

public class BookForwardHelper {
    public static void toBookTopActivity(Activity activity) {
        DestinationActivity.open(activity, BookTopActivity.class, "图书", null);
    }
}
