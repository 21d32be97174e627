package com.tormevex.settings;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the about screen. */
public class AboutLauncher extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, AboutLauncher.class, "关于", null);
    }
}
