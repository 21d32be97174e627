package com.tormevex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** The base of the app's screens. */
public class ETActivity extends FragmentActivity {
    /** Starts the screen of the intent; from a context that is no screen, in a task of its own. */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The screen's statistics type and value; a screen that reports its statistics names them. */
    public String getStatType() {
        return getClass().getSimpleName();
    }

    public String getStatValue() {
        return "";
    }

    /** The title bar's back button (android:onClick="loginBack"). */
    public void loginBack(View view) {
        finish();
    }
}
