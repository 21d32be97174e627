package com.tormevex.etata;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The daily sign-in state, read from the record that the sign-in writes (pref "signin_stats": the
 * time of each day's sign-in, oldest first, at most one a day).
 */
public class SigninDataMan extends SuperDataMan {
    private static SigninDataMan dataMan;

    public synchronized static SigninDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new SigninDataMan();
        }
        return dataMan;
    }

    /** Whether the user has signed in today. */
    public boolean isSigned() {
        List<Long> days = signedDays();
        return !days.isEmpty() && days.get(days.size() - 1) == day(System.currentTimeMillis());
    }

    /** The days in a row signed in, up to today or yesterday; 0 when the run is broken. */
    public int getContinuousDays() {
        List<Long> days = signedDays();
        int last = days.size() - 1;
        if (last < 0 || days.get(last) < day(System.currentTimeMillis()) - 1) {
            return 0;
        }
        int count = 1;
        for (int i = last; i > 0 && days.get(i - 1) == days.get(i) - 1; i--) {
            count++;
        }
        return count;
    }

    private List<Long> signedDays() {
        List<Long> days = new ArrayList<Long>();
        try {
            List<String> stats = ETMan.getMananger().getGson().fromJson(getPref("signin_stats", "[]"),
                    new TypeToken<List<String>>() {
                    }.getType());
            for (String ms : stats) {
                days.add(day(Long.parseLong(ms)));
            }
        } catch (Exception e) {
            days.clear();
        }
        return days;
    }

    private static long day(long ms) {
        return (ms + TimeZone.getDefault().getOffset(ms)) / (24 * 60 * 60 * 1000L);
    }
}
