/*
 * Decides whether a download may run, and fetches a listen article's sound file over HTTP on a
 * background thread. downloadAllowed looks only at the active network and the SETTING_2G pref;
 * startListenDownload does not call it itself. The file lands where FileDownload.localFile puts
 * it, which is the path FileDownload.isExistFile tests.
 */
package com.tormevex.listen;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads listen articles' sound files: on Wi-Fi, or on a mobile network where the user allowed it. */
public class DownloadMgr {
    private static DownloadMgr mgr;

    public synchronized static DownloadMgr getDownloadMgr() {
        if (mgr == null) {
            mgr = new DownloadMgr();
        }
        return mgr;
    }

    /**
     * True on a connected Wi-Fi network; otherwise only when the SETTING_2G pref is set, which
     * defaults to false. A missing connectivity service or no active network counts as not Wi-Fi.
     */
    public static boolean downloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi || SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    /**
     * Returns at once; each call copies on its own new thread.
     */
    public void startListenDownload(Activity activity, final ListenActicle acticle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = FileDownload.localFile(acticle.getMp3path());
                // Bytes go to a .part file beside the target and are renamed only after the whole
                // stream is copied, so the final name, the one isExistFile checks, never holds a
                // partial file.
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(acticle.getMp3path()).openConnection();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    // Copies in 8192-byte chunks until read reports no more bytes.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    part.renameTo(file);
                } catch (Exception e) {
                    // Any failure, network or disk, drops the partial file; the target name is
                    // never touched on this path.
                    part.delete();
                }
            }
        }).start();
    }
}
