package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of a book: its image, the image's size in pixels, and the lines that can be tapped on it. */
public class DianDuPage implements Serializable {
    private int id;
    private int width;
    private int height;
    private String imgUrl;
    private List<DianDuLine> lines = new ArrayList<DianDuLine>();

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<DianDuLine> getLines() {
        return lines;
    }
}
