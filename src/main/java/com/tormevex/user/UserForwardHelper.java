package com.tormevex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.base.DestinationActivity;
import com.tormevex.etata.LoginActivity;

/** Opens the sign-in and user screens. */
public class UserForwardHelper {
    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The sign-in through a third-party account: the same sign-in screen. */
    public static void toThirdLoginActivity(Context context) {
        toLoginActivity(context);
    }

    public static void toUserEditActivity(Activity activity) {
        DestinationActivity.open(activity, UserEditActivity.class, "编辑资料", null);
    }
}
