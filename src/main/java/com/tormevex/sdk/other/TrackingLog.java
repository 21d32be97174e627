/*
 * Writes tracking messages to logcat at info level under one shared tag.
 */
package com.tormevex.sdk.other;

import android.util.Log;

class TrackingLog {
    static final String TAG = "TataTracking";

    static void log(String message) {
        Log.i(TAG, message);
    }
}
