package com.tormevex.diandu.peiyin;

/** A dubbing record: what the user was heard to say for a piece of content, kept under its path. */
public class Peiyin {
    private String path;
    private String translateText;

    public Peiyin(String path, String translateText) {
        this.path = path;
        this.translateText = translateText;
    }

    public String getPath() {
        return path;
    }

    public String getTranslateText() {
        return translateText;
    }
}
