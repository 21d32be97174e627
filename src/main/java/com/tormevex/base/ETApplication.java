package com.tormevex.base;

import android.app.Application;
import android.graphics.Typeface;

/** The base application: reachable from anywhere, as the context of the data managers. */
public class ETApplication extends Application {
    private static ETApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ETApplication getInstance() {
        return instance;
    }

    public static Typeface getTypeFace() {
        return Typeface.DEFAULT;
    }

    /** The system's sans-serif face (Roboto), for counts. */
    public static Typeface getRobotTypeFace() {
        return Typeface.SANS_SERIF;
    }
}
