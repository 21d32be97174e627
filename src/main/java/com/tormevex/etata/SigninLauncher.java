package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** A plain destination (see DestinationActivity): the daily sign-in screen. */
public class SigninLauncher extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, SigninLauncher.class, "签到", null);
    }
}
