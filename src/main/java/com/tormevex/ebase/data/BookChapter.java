/*
 * Holds one chapter as the server sends it. The English, Chinese and bilingual texts have setters,
 * so they can be filled in after the chapter is created. selected marks the table-of-contents row
 * that is drawn in the main colour.
 */
package com.tormevex.ebase.data;

import java.io.Serializable;

/** A chapter of a book: its id, title and its text in English, Chinese and both (HTML). */
public class BookChapter implements Serializable {
    /**
     * Holds the chapter's id, despite the field's name; Book.pos compares it with a chapter id to
     * find the chapter's index.
     */
    private Long chapter;
    private String title;
    private String content;
    private String chContent;
    private String biContent;
    private boolean selected;

    public Long getChapter() {
        return chapter;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChContent() {
        return chContent;
    }

    public void setChContent(String chContent) {
        this.chContent = chContent;
    }

    public String getBiContent() {
        return biContent;
    }

    public void setBiContent(String biContent) {
        this.biContent = biContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
