/*
 * Starts SettingActivity from the given activity with an explicit intent and no extras.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Intent;

/** Opens the settings screen. */
public class SystemCfgLauncher {
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }
}
