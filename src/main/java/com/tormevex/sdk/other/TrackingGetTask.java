/*
 * Sends one GET request per URL, in the order the iterable yields them, on whatever thread runs
 * this task. Each response is handed to the shared callback through a new handler per request.
 */
package com.tormevex.sdk.other;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

class TrackingGetTask implements Runnable {
    private final HttpCallbackHandler.ResultCallback callback;
    private final Context context;
    private final Iterable urls;

    TrackingGetTask(Iterable urls, Context context, HttpCallbackHandler.ResultCallback callback) {
        this.urls = urls;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Elements are cast to String here, outside the try, so a non-String element stops the
        // whole loop instead of being logged.
        for (String url : (Iterable<String>) this.urls) {
            try {
                HttpGet httpGet = RequestFactory.createGet(url, this.context);
                HttpRequestExecutor.execute(new HttpCallbackHandler(this.callback), new HttpUriRequest[]{httpGet});
            } catch (Exception e) {
                // A failure on one URL is only logged, and the loop moves on to the next URL.
                TrackingLog.log("Failed to hit tracking endpoint: " + url);
            }
        }
    }
}
