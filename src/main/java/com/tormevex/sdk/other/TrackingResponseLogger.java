/*
 * Logs whether a tracking request succeeded. Success needs a non-null response, status 200, and a
 * body that can be read as non-null.
 */
package com.tormevex.sdk.other;

import java.net.HttpURLConnection;

class TrackingResponseLogger implements HttpCallbackHandler.ResultCallback {
    TrackingResponseLogger() {
    }

    @Override
    public void onResult(String url, HttpResponseData data) {
        boolean success = false;
        if (data != null && data.getStatusCode() == HttpURLConnection.HTTP_OK) {
            // A 200 response whose body reads as null still counts as a failure.
            if (ResponseBodyReader.readBody(data) != null) {
                success = true;
            }
        }
        if (success) {
            TrackingLog.log("Successfully hit tracking endpoint: " + url);
        } else {
            TrackingLog.log("Failed to hit tracking endpoint: " + url);
        }
    }
}
