/*
 * Runs a handler on AsyncTask's shared thread pool, so tracking requests can proceed in parallel.
 */
package com.tormevex.sdk.other;

import android.os.AsyncTask;

import org.apache.http.client.methods.HttpUriRequest;

class HttpRequestExecutor {
    static void execute(HttpCallbackHandler handler, HttpUriRequest... requests) {
        handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requests);
    }
}
