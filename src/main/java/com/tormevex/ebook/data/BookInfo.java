package com.tormevex.ebook.data;

/** Where the reader was in a book: the chapter index, the page in it and the offset on the page. */
public class BookInfo {
    private String bookId;
    private int lastPos;
    private int page;
    private int offset;

    public BookInfo(String bookId, int lastPos, int page, int offset) {
        this.bookId = bookId;
        this.lastPos = lastPos;
        this.page = page;
        this.offset = offset;
    }

    public int getLastPos() {
        return lastPos;
    }
}
