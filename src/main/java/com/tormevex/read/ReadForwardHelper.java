/*
 * Static entry points that start the reading screens from an Activity, each followed by the same
 * open animation pair. The index screens take an optional "day" extra, and the category list
 * receives the selected ReadCategory as "menu". The history and favorites screens take no extras.
 */
package com.tormevex.read;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.ebase.data.ReadCategory;

public class ReadForwardHelper {
    public static void toReadIndexActivity(Activity context) {
        // Passes an empty string, so the "day" extra is always present.
        toReadIndexActivity(context, "");
    }

    public static void toReadIndexActivity(Activity context, String day) {
        Intent intent = new Intent(context, ReadIndexActivity.class);
        intent.putExtra("day", day);
        context.startActivity(intent);
        // Called right after startActivity so the transition applies to the activity just
        // launched.
        context.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }


    public static void toReadIndexHistoryActivity(Activity context) {

        Intent intent = new Intent(context, HistoryReadIndexActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toReadIndexListHistoryActivity(Activity context) {

        Intent intent = new Intent(context, HistoryReadIndexListActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toReadIndexListActivity(Activity context) {
        toReadIndexListActivity(context, "");
    }

    public static void toReadIndexListActivity(Activity context, String day) {
        Intent intent = new Intent(context, ReadIndexListActivity.class);
        intent.putExtra("day", day);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toReadListActivity(ReadCategory subject, Activity activity) {
        Intent intent = new Intent(activity, ReadListActivity.class);
        // The category travels as an Intent extra under "menu", so ReadCategory must be a type
        // that putExtra accepts, such as Serializable or Parcelable.
        intent.putExtra("menu", subject);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    public static void toReadFavorListActivity(Activity activity) {
        Intent intent = new Intent(activity, ReadFavorListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }
}
