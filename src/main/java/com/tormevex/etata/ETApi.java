package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;

/** The app's own entry points that the Me tab opens. */
public class ETApi {
    private static final ETApi api = new ETApi();

    public static ETApi getETApi() {
        return api;
    }

    public void toJifenActivity(Activity activity) {
        DestinationActivity.open(activity, JifenActivity.class, "我的积分", null);
    }
}
