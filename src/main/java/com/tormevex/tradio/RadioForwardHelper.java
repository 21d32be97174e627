/*
 * Opens the radio stations screen as a DestinationActivity titled "电台", with no id.
 */
package com.tormevex.tradio;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

public class RadioForwardHelper {
    public static void toRadioMallActivity(Activity activity) {
        DestinationActivity.open(activity, RadioMallActivity.class, "电台", null);
    }
}
