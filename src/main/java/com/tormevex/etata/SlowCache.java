/*
 * Empties the app's cache folder: clearAllCache deletes each entry under it, and delete recurses
 * so a folder's contents go before the folder; the cache folder itself stays.
 */
package com.tormevex.etata;

import com.tormevex.base.ETApplication;

import java.io.File;

/** The app's cache on disk: the files under its cache folder. */
public class SlowCache {
    private static final SlowCache cacheMgr = new SlowCache();

    public static SlowCache getCacheMgr() {
        return cacheMgr;
    }

    public void clearAllCache() {
        File[] files = ETApplication.getInstance().getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    /**
     * Children go first because File.delete removes a folder only when it is empty; for a plain
     * file listFiles gives null.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
