package com.tormevex.appupdate;

/** The newest version of the app that the server offers. */
public class AppUpdate {
    private int verCode;
    private String ver;
    private String title;
    private String remark;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public String getVer() {
        return ver;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
