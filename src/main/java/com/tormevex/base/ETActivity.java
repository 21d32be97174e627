package com.tormevex.base;

import android.support.v4.app.FragmentActivity;

/** The base of the app's screens. */
public class ETActivity extends FragmentActivity {
}
