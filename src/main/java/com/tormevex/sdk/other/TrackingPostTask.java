/*
 * Sends one form-encoded POST to a single URL, built from a parameter map. The response goes to
 * the callback through a new handler. Any exception while building or sending the request is
 * logged instead of thrown.
 */
package com.tormevex.sdk.other;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

class TrackingPostTask implements Runnable {
    private final HttpCallbackHandler.ResultCallback callback;
    private final Context context;
    private final Map params;
    private final String url;

    TrackingPostTask(String url, Context context, Map params, HttpCallbackHandler.ResultCallback callback) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpPost httpPost = RequestFactory.createPost(this.url, this.context);
            // The raw map is turned into name/value pairs, so the keys and values must suit that
            // converter.
            List nameValuePairList = NameValueConverter.toNameValuePairs(this.params);
            // The pairs become a URL-encoded form body, so parameter order follows the list that
            // the converter returns.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
            HttpRequestExecutor.execute(new HttpCallbackHandler(this.callback), new HttpUriRequest[]{httpPost});
        } catch (Exception e) {
            // Errors are only logged, because a Runnable cannot throw a checked exception back to
            // the caller.
            TrackingLog.log("Failed to hit tracking endpoint: " + this.url);
        }
    }
}
