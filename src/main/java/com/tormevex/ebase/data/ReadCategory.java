package com.tormevex.ebase.data;

import java.io.Serializable;

/** A reading category: its name is the channel that its article list is asked for by. */
public class ReadCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category;
    private String imgUrl;

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
