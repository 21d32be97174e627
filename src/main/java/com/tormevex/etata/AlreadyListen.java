package com.tormevex.etata;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/** What the user has listened to of one kind: kept in the preferences by the players, as JSON. */
public class AlreadyListen {
    private int alreadyListenCount;

    public int getAlreadyListenCount() {
        return alreadyListenCount;
    }

    /** The record of a kind, or null when there is none yet. */
    public static AlreadyListen load(String kind) {
        String json = SuperDataMan.getPref("already_listen_" + kind, "");
        return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, AlreadyListen.class);
    }
}
