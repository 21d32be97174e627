package com.tormevex.etata;

import android.app.Activity;
import android.content.Intent;

/** Opens the main tab screen and the items that the lists show. */
public class ActicleOpener {
    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainTabActivity.class));
    }
}
