/*
 * One tracking response's status code and raw body; the body is null when no response stream
 * existed.
 */
package com.tormevex.sdk.other;

/** A tracking request's status and body. */
class HttpResponseData {
    private final int statusCode;
    final byte[] body;

    HttpResponseData(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    int getStatusCode() {
        return statusCode;
    }
}
