/*
 * Turns a raw Map into Apache name-value pairs in the map's iteration order. Keys and values are
 * converted with String.valueOf, so a null becomes the text "null".
 */
package com.tormevex.sdk.other;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NameValueConverter {
    static List<NameValuePair> toNameValuePairs(Map params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
        }
        return pairs;
    }
}
