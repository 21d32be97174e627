package com.tormevex.video.index;

import java.io.Serializable;

/**
 * A video source that one can follow (its author, userId), as the subscription list shows it. A
 * row with id -1 is a category heading with only a title.
 */
public class VideoSubscription implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String imgUrl;
    private String subtitle;
    private int favorCount;
    private int itemCount;
    private int own;
    private String userId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public String getUserId() {
        return userId;
    }
}
