package com.tormevex.appupdate;

/** One download of the app's package: where from, under which name, and whether it is running. */
public class AppDData {
    final String url;
    final String name;
    volatile boolean downloading;

    public AppDData(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public boolean isDownloading() {
        return downloading;
    }
}
