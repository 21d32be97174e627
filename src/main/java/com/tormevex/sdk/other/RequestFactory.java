/*
 * Builds the GET and POST requests for tracker URLs, each tagged with a User-Agent header.
 */
package com.tormevex.sdk.other;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

class RequestFactory {
    static HttpGet createGet(String url, Context context) {
        HttpGet get = new HttpGet(url);
        get.setHeader("User-Agent", userAgent(context));
        return get;
    }

    static HttpPost createPost(String url, Context context) {
        HttpPost post = new HttpPost(url);
        post.setHeader("User-Agent", userAgent(context));
        return post;
    }

    private static String userAgent(Context context) {
        // Package name plus Android release; for a package named a.b on release 9 this reads "a.b
        // (Android 9)".
        return context.getPackageName() + " (Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
