/*
 * Starts the favourites screen, TataFavorActivity, with a plain intent that carries no extras.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.tools.etata.TataFavorActivity;

/** Opens the favourites. */
public class FavoriteLauncher {
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TataFavorActivity.class));
    }
}
