/*
 * Holds one listening article as the server sends it, with no setters.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A listening article: its audio, and whether it is a follow-read (repeat after) item. */
public class ListenActicle implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String imgUrl;
    private String menuName;
    private String mp3path;
    /**
     * Sent as a number; followRead() treats only 1 as true, so 0 or any other value means a plain
     * listening item.
     */
    private int followRead;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMp3path() {
        return mp3path;
    }

    public boolean followRead() {
        return followRead == 1;
    }
}
