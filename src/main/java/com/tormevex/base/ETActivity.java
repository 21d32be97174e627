package com.tormevex.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** The base of the app's screens. */
public class ETActivity extends FragmentActivity {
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
