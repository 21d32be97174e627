package com.tormevex.etata;

import android.app.Activity;

import com.tormevex.rwordbook.WordBookForwardHelper;

/** Opens the word book, the same screen as WordBookForwardHelper's. */
public class WordLibraryLauncher {
    public static void open(Activity activity) {
        WordBookForwardHelper.toWordBookMenuActivity(activity);
    }
}
