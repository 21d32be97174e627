package com.tormevex.video;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.video.index.VideoTopActivity;

public class VideoForwardHelper {
    /** The list of video sources to follow. */
    public static void toVideoTopActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VideoTopActivity.class));
    }
}
