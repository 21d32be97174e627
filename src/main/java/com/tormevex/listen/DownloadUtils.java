package com.tormevex.listen;

import android.app.Activity;

import com.tormevex.ebase.data.ListenActicle;

/** Readies the place of a listen article's sound file before its download. */
public class DownloadUtils {
    public static void cacheFile(ListenActicle acticle, Activity activity) {
        FileDownload.localFile(acticle.getMp3path()).getParentFile().mkdirs();
    }
}
