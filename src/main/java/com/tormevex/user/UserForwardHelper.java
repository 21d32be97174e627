package com.tormevex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.base.DestinationActivity;
import com.tormevex.base.ETActivity;
import com.tormevex.etata.LoginActivity;

/** Opens the sign-in and user screens. */
public class UserForwardHelper {
    public static void toLoginActivity(Context context) {
        ETActivity.start(context, new Intent(context, LoginActivity.class));
    }

    /** The sign-in through a third-party account: the same sign-in screen. */
    public static void toThirdLoginActivity(Context context) {
        toLoginActivity(context);
    }

    public static void toUserEditActivity(Activity activity) {
        DestinationActivity.open(activity, UserEditActivity.class, "编辑资料", null);
    }
}
