/*
 * The translation screen, opened as a DestinationActivity titled "翻译" with no id.
 */
package com.tormevex.rtranslate;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** The translation screen: a plain destination. */
public class TranslateActivity extends DestinationActivity {
    /**
     * Package-private, so other packages open it through TranslateForwardHelper.
     */
    static void open(Activity activity) {
        DestinationActivity.open(activity, TranslateActivity.class, "翻译", null);
    }
}
