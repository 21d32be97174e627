package com.tormevex.video;

/** The video that the inline player shows: where it plays from, its picture, title, id and author. */
public class VideoActicle {
    private final String landpage;
    private final String imgUrl;
    private final String title;
    private final Long id;
    private final String userName;

    public VideoActicle(String landpage, String imgUrl, String title, Long id, String userName) {
        this.landpage = landpage;
        this.imgUrl = imgUrl;
        this.title = title;
        this.id = id;
        this.userName = userName;
    }

    public String getLandpage() {
        return landpage;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
