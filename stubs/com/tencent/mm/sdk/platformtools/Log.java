// Stand-in for the old WeChat SDK's log class, which no registry serves: it hands on to Android's log.
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
