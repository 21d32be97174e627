/*
 * Replays an Apache HttpUriRequest over HttpURLConnection on the AsyncTask worker thread. The
 * method, headers and any entity body are copied across, and the whole response is read into
 * memory. The status and body are returned as HttpResponseData. onPostExecute then hands the
 * request's URL and that result to the ResultCallback on the main thread. Any exception during
 * sending or reading yields null instead.
 */
package com.tormevex.sdk.other;

import android.os.AsyncTask;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends a tracking request in the background and hands its response (null when it could not be
 * sent) to the callback on the main thread.
 */
class HttpCallbackHandler extends AsyncTask<HttpUriRequest, Void, HttpResponseData> {
    interface ResultCallback {
        void onResult(String url, HttpResponseData data);
    }

    private final ResultCallback callback;
    /**
     * Set before the try, so even a request that failed to send reports its URL to the callback.
     */
    private String url;

    HttpCallbackHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected HttpResponseData doInBackground(HttpUriRequest... requests) {
        // Only the first request is sent; any further ones passed to execute are ignored.
        HttpUriRequest request = requests[0];
        url = request.getURI().toString();
        try {
            HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
            conn.setRequestMethod(request.getMethod());
            for (Header header : request.getAllHeaders()) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
            // A body is written only for requests that can carry an entity and actually have one;
            // a plain GET sends none.
            if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
                org.apache.http.HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int status = conn.getResponseCode();
            // Status 400 and above reads the error stream, which can be null.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            // With no stream, body stays null rather than empty, so ResponseBodyReader returns
            // null instead of "".
            return new HttpResponseData(status, in == null ? null : body.toByteArray());
        } catch (Exception e) {
            // Connection, write or read failures all collapse to null, which the callback receives
            // alongside the URL.
            return null;
        }
    }

    @Override
    protected void onPostExecute(HttpResponseData data) {
        callback.onResult(url, data);
    }
}
