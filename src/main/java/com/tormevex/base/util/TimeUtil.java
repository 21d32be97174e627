package com.tormevex.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the screens show them. */
public class TimeUtil {

    /** The day of a time, e.g. "2026-12-17". */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** Month and day of a time, e.g. "12-17". */
    public static String getDateMD(long millis) {
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A video's length in seconds as minutes and seconds, e.g. 125 gives "02:05"; none gives "". */
    public static String getVideoTimestr(Long seconds) {
        if (seconds == null) {
            return "";
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
