/*
 * Holds one radio station as the server sends it; RadioDataMan keeps lists of these as JSON.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A radio station. */
public class Radio implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * RadioDataMan.removeFavor compares this id as a string with the id it is given.
     */
    private Long id;
    private String name;
    private String imgUrl;
    private String remark;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getRemark() {
        return remark;
    }
}
