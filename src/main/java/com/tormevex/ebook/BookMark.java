/*
 * Holds one bookmark: a book id, a chapter index, a page within that chapter and the chapter's
 * title for display. Only selected can change after construction.
 */
package com.tormevex.ebook;

/** A bookmark: a page of a chapter of a book. */
public class BookMark {
    private String bookId;
    private int chapterIndex;
    private int bookMarkIndex;
    private String chapterTitle;
    /**
     * Transient, so serializers that honour the modifier skip it, and a bookmark loaded back
     * starts unselected.
     */
    private transient boolean selected;

    public BookMark(String bookId, int chapterIndex, int bookMarkIndex, String chapterTitle) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.bookMarkIndex = bookMarkIndex;
        this.chapterTitle = chapterTitle;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    /** The page of the chapter, from 0. */
    public int getBookMarkIndex() {
        return bookMarkIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
