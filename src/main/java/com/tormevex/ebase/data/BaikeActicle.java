/*
 * Holds one encyclopedia entry as the server sends it, read through getters; only own can be
 * changed afterwards. The type string decides how the entry is shown: isVideoType is true for both
 * video kinds, and isVideoListen only for the kind that carries a lesson.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/**
 * A baike (encyclopedia) entry: text, or a video ("video"), or a video with a listening lesson
 * ("videolisten", whose lesson is targetId), as its type says.
 */
public class BaikeActicle implements Serializable {
    /**
     * Fixed, so a serialized entry can still be read back after the class is rebuilt, as long as
     * its fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String imgUrl;
    private String content;
    private String type;
    private String category;
    private String categoryLabel;
    private String landpage;
    private String sourceSite;
    private String targetId;
    private String userId;
    private String userName;
    private String photoUrl;
    private Long speakTime;
    private int own;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryLabel() {
        return categoryLabel;
    }

    public String getLandpage() {
        return landpage;
    }

    public String getSourceSite() {
        return sourceSite;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Long getSpeakTime() {
        return speakTime;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    /**
     * The constant is compared first, so a null type gives false instead of throwing.
     */
    public boolean isVideoListen() {
        return "videolisten".equals(type);
    }

    /**
     * True for a plain video and also for a video with a lesson, so a caller that only needs to
     * know whether to play a video tests this one.
     */
    public boolean isVideoType() {
        return "video".equals(type) || isVideoListen();
    }
}
