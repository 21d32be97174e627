/*
 * Small device checks: whether an offered version code is newer than the installed one, plus two
 * network checks that both defer to DeviceUtils.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {
    /** Whether the given version code is newer than the installed app's. */
    public static boolean isUpdate(int verCode, Context context) {
        try {
            // Offering 12 against an installed 11 gives true, and 11 against 11 gives false; a
            // package that can't be found also gives false.
            return verCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    public static boolean checkNetwork(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }
}
