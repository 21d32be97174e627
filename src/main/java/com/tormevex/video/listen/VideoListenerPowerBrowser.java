/*
 * A destination screen for a video-listening lesson, opened by openById with the item's title and
 * the given id handed to DestinationActivity.open.
 */
package com.tormevex.video.listen;

import android.content.Context;

import com.tormevex.base.DestinationActivity;
import com.tormevex.ebase.data.BaikeActicle;

/** The video-listening lesson screen: a plain destination (see DestinationActivity). */
public class VideoListenerPowerBrowser extends DestinationActivity {
    public static void openById(Long id, BaikeActicle item, Context context) {
        DestinationActivity.open(context, VideoListenerPowerBrowser.class, item.getTitle(), id);
    }
}
