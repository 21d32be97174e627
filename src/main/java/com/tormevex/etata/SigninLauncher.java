package com.tormevex.etata;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tormevex.base.DestinationActivity;
import com.tormevex.diandu.XiaoxueDataMan;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;

/**
 * The daily sign-in screen: a signed-in user's opening signs today in (at most once a day) and
 * shows the days signed in; without a user it opens the sign-in instead.
 */
public class SigninLauncher extends DestinationActivity {
    public static void open(Activity activity) {
        DestinationActivity.open(activity, SigninLauncher.class, "签到", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDataMan.getUserDataMan().getUser() == null) {
            UserForwardHelper.toLoginActivity(this);
            finish();
            return;
        }
        XiaoxueDataMan.getDataMan().signIn();
        ((TextView) findViewById(com.tormevex.base.R.id.destinationDetail))
                .setText("你已经签到" + XiaoxueDataMan.getDataMan().getSignInDay() + "天");
    }
}
