package com.tormevex.listen;

import com.tormevex.base.ETApplication;

import java.io.File;

/** Where a downloaded sound file is kept: one file per URL in the app's listen folder. */
public class FileDownload {
    static File localFile(String url) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        return new File(new File(ETApplication.getInstance().getFilesDir(), "listen"), name);
    }

    public static boolean isExistFile(String url) {
        return url != null && localFile(url).isFile();
    }
}
