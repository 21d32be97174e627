package com.tormevex.ebase.basic;

import android.text.TextUtils;

import com.tormevex.base.http.SuperDataMan;

/** The system settings kept in the preferences: the sleep timer's chosen time. */
public class SystemSettingDataMan extends SuperDataMan {
    private static final String CLOSE_TIME = "setting_close_time";
    private static final String CLOSE_TIME_SET_AT = "setting_close_time_set_at";
    private static SystemSettingDataMan dataMan;

    public synchronized static SystemSettingDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new SystemSettingDataMan();
        }
        return dataMan;
    }

    /** The chosen label, e.g. "15分钟"; null when no sleep timer is set. */
    public String getSettingCloseTime() {
        String label = getPref(CLOSE_TIME, "");
        return TextUtils.isEmpty(label) ? null : label;
    }

    /** Keeps the label and the moment it was chosen; null clears the sleep timer. */
    public void setSettingCloseTime(String label) {
        if (label == null) {
            removePref(CLOSE_TIME);
            removePref(CLOSE_TIME_SET_AT);
        } else {
            savePref(CLOSE_TIME, label);
            savePref(CLOSE_TIME_SET_AT, System.currentTimeMillis());
        }
    }

    /** When the chosen time is up (the label's minutes after it was chosen), in ms; 0 when none is set. */
    public long getSettingCloseDue() {
        String label = getSettingCloseTime();
        if (label == null) {
            return 0;
        }
        return getPref(CLOSE_TIME_SET_AT, 0L) + Integer.parseInt(label.replaceAll("\\D", "")) * 60 * 1000L;
    }
}
