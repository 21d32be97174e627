/*
 * Opens the listening screens, each a DestinationActivity given a title and an optional id:
 * search, categories and commentary pass fixed titles and no id, the feed screen the article's own
 * title and id.
 */
package com.tormevex.listen;

import android.app.Activity;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.ListenActicle;

public class ListenForwardHelper {
    public static void toListenQuery(Activity activity) {
        DestinationActivity.open(activity, ListenQueryActivity.class, "搜索", null);
    }

    public static void toNewListenCategoryActivity(Activity activity) {
        DestinationActivity.open(activity, NewListenCategoryActivity.class, "听力", null);
    }

    public static void toListenFmCategoryActivity(Activity activity) {
        DestinationActivity.open(activity, ListenFmCategoryActivity.class, "听力解说", null);
    }

    public static void toListenFeedActivity(Activity activity, ListenActicle acticle) {
        DestinationActivity.open(activity, ListenFeedActivity.class, acticle.getTitle(), acticle.getId());
    }
}
