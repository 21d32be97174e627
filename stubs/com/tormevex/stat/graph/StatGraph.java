// Stand-in for the maker's statistics SDK, which no registry serves: it logs each call, nothing more.
package com.tormevex.stat.graph;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatGraph {
    private static final String TAG = "StatGraph";

    public static void openSession() {
        Log.i(TAG, "openSession");
    }

    public static void setUser(String openId, String loginType, String nickname) {
        Log.i(TAG, "setUser " + openId + " " + loginType + " " + nickname);
    }

    public static void doPageStat(Context context, String event, String id, Map<String, ?> extra) {
        Log.i(TAG, "doPageStat " + event + " " + id + " " + extra);
    }

    public static void doPageStart(Context context, String event, String value) {
        Log.i(TAG, "doPageStart " + event + " " + value);
    }
}
