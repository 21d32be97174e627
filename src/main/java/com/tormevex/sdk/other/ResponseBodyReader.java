package com.tormevex.sdk.other;

import java.io.UnsupportedEncodingException;

class ResponseBodyReader {
    /** The body as UTF-8 text, or null when there is none. */
    static String readBody(HttpResponseData data) {
        try {
            return data.body == null ? null : new String(data.body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
