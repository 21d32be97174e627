package com.tormevex.base;

import java.util.HashMap;
import java.util.Map;

/** The base of the full-screen readers: a screen that reports its page statistics by type and value. */
public class ETNoCloseActivity extends ETActivity {
    /** The screen's statistics fields, handed with each event it reports. */
    public Map<String, String> getStatMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", getStatType());
        map.put("value", getStatValue());
        return map;
    }
}
