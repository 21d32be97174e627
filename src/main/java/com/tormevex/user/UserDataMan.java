package com.tormevex.user;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/** Keeps the signed-in user in the preferences; null when nobody is signed in. */
public class UserDataMan extends SuperDataMan {
    private static UserDataMan dataMan;

    public synchronized static UserDataMan getUserDataMan() {
        if (dataMan == null) {
            dataMan = new UserDataMan();
        }
        return dataMan;
    }

    public User getUser() {
        String json = getPref("user_current", "");
        return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        savePref("user_current", user == null ? "" : ETMan.getMananger().getGson().toJson(user));
    }

    /** Remembers the server's id of the signed-in user. */
    public void bindUser(String userId) {
        savePref("user_bind_id", userId == null ? "" : userId);
    }
}
