package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A textbook of the click-read index: its edition (typeLabel) and, once loaded by id, its pages. */
public class DianDu implements Serializable {
    private int id;
    private String title;
    private String imgUrl;
    private String typeLabel;
    private List<DianDuPage> pages = new ArrayList<DianDuPage>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public List<DianDuPage> getPages() {
        return pages;
    }

    public void setPages(List<DianDuPage> pages) {
        this.pages = pages;
    }

    /** The book came with its pages. */
    public boolean isListSuccess() {
        return pages != null && pages.size() > 0;
    }
}
