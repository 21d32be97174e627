package com.tormevex.video;

import java.io.Serializable;

/** A navigation entry (a tab of a list screen): its label and the code that picks its list. */
public class NavigationMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String category;
    private String code;

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
