/*
 * Holds one reading article as the server sends it, with getters only; HistoryStore.save copies
 * its id, title, subtitle and image into a history entry.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A reading article: a row of the daily and category lists and, with its content (HTML), what the
 * reader shows.
 */
public class ReadActicle implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so a missing id reads as 0; HistoryStore boxes it into the entry's Long
     * id.
     */
    private long id;
    private String title;
    private String subtitle;
    private String content;
    private String rawUrl;
    private String imgUrl;
    private long createTime;
    private String channelLabel;
    private String levelStr;
    /**
     * The word count as the server sends it; 0 when it is absent.
     */
    private int wordNum;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public int getWordNum() {
        return wordNum;
    }
}
