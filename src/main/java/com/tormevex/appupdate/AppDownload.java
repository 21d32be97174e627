/*
 * Runs one download of the package on a new thread and writes it to a file named after the
 * AppDData's name in the app's files directory. Back on the main thread, it then starts an install
 * intent for that file. The shared AppDData's downloading flag is set before the thread starts and
 * cleared when the copy ends, whether it failed or not, so a caller can poll isDownloading
 * meanwhile.
 */
package com.tormevex.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tormevex.base.http.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the app's package in the background into the app's files, then opens the installer. */
public class AppDownload {
    private final Context context;
    private final AppDData data;

    public AppDownload(Context context, AppDData data) {
        // Keeps the application context, so the installer can be started after the calling screen
        // is gone; that is why the intent below needs the new-task flag.
        this.context = context.getApplicationContext();
        this.data = data;
    }

    public void startDownload() {
        data.downloading = true;
        ThreadHelper.runInThread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(context.getFilesDir(), data.name + ".apk");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(data.url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w("AppDownload", data.url + ": " + e);
                    // A failure only logs and clears the flag; no installer is started.
                    data.downloading = false;
                    return;
                }
                data.downloading = false;
                // The install intent is posted to the main looper, so the activity starts from the
                // main thread and not the download thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Required because the context is the application, not a screen, and
                        // starting an activity from it without a new task fails.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }
                });
            }
        });
    }
}
