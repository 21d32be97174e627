package com.tormevex.diandu;

/** An entry of the primary-school category index; a title entry has a title and no category. */
public class XiaoxueCategoryItem {
    private String category;
    private String title;

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
