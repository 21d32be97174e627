package com.tormevex.sdk.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Hits an ad's tracker URLs: a GET to each impression tracker, a form POST of the ad's details to
 * each click tracker. The tasks start on the main thread; the requests run in the background.
 */
public class TrackingClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void trackImpression(Context context, Iterable<String> urls) {
        mainHandler.post(new TrackingGetTask(urls, context, new TrackingResponseLogger()));
    }

    public static void trackClick(Context context, Iterable<String> urls, Map<String, String> params) {
        for (String url : urls) {
            mainHandler.post(new TrackingPostTask(url, context, params, new TrackingResponseLogger()));
        }
    }
}
