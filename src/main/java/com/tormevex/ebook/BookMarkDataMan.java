package com.tormevex.ebook;

import java.util.List;

/** Reads the bookmarks that ReadMarkPageStore keeps. */
public class BookMarkDataMan {
    private static final BookMarkDataMan dataMan = new BookMarkDataMan();

    public static BookMarkDataMan getBookDataMan() {
        return dataMan;
    }

    /** A book's bookmarks in the order they were added. */
    public List<BookMark> getBookMarks(String bookId) {
        return ReadMarkPageStore.getInstance().load(bookId);
    }

    /** The bookmark on this page, or null. */
    public BookMark getBookMark(String bookId, int chapterIndex, int page) {
        for (BookMark m : getBookMarks(bookId)) {
            if (m.getChapterIndex() == chapterIndex && m.getBookMarkIndex() == page) {
                return m;
            }
        }
        return null;
    }

    public boolean containBookMarks(String bookId, int chapterIndex, int page) {
        return getBookMark(bookId, chapterIndex, page) != null;
    }
}
