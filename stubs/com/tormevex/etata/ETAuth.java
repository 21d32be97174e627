// Stand-in for the sign-in service (the app's third-party login): it signs a user in through the
// server stand-in (LoginActivity) and keeps the user in UserDataMan, so that the signed-in paths run.
package com.tormevex.etata;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

public class ETAuth {
    private static final ETAuth auth = new ETAuth();

    public static ETAuth getAuth() {
        return auth;
    }

    /** Opens the sign-in screen; the type is the login platform asked for. */
    public void login(Activity activity, int type) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("loginType", type));
    }

    /** Drops the stored sign-in. */
    public void logout() {
        UserDataMan.getUserDataMan().saveUser(null);
    }

    /** Keeps the result of a sign-in: the signed-in user, or nobody. */
    public void onAuthResult(Activity activity, boolean success, Object user) {
        if (success) {
            UserDataMan.getUserDataMan().saveUser((User) user);
            UserDataMan.getUserDataMan().bindUser(user == null ? null : ((User) user).getOpenId());
        }
    }
}
