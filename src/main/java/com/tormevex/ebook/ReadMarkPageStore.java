/*
 * Keeps each book's bookmarks as one JSON list in the preferences, under a key made from the book
 * id. Each change loads the whole list, edits it and writes it all back. The public methods are
 * synchronized on the one shared instance, so two load, edit and save rounds never interleave and
 * lose a mark.
 */
package com.tormevex.ebook;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.Book;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Keeps each book's bookmarked pages in the preferences, one list a book. */
public class ReadMarkPageStore {
    private static final ReadMarkPageStore store = new ReadMarkPageStore();

    public static ReadMarkPageStore getInstance() {
        return store;
    }

    /**
     * Reads with "[]" as the default, so a book with no marks parses to an empty list. Gson gives
     * null for a stored empty or "null" text, and that case is turned into a new list, so callers
     * can always add to the result.
     */
    synchronized List<BookMark> load(String bookId) {
        List<BookMark> marks = ETMan.getMananger().getGson().fromJson(
                SuperDataMan.getPref("ebook_marks_" + bookId, "[]"), new TypeToken<List<BookMark>>() {
                }.getType());
        return marks == null ? new ArrayList<BookMark>() : marks;
    }

    /**
     * Not synchronized by itself; only the synchronized add and remove call it, so the lock is
     * already held.
     */
    private void save(String bookId, List<BookMark> marks) {
        SuperDataMan.savePref("ebook_marks_" + bookId, ETMan.getMananger().getGson().toJson(marks));
    }

    public synchronized void addPageNo(Book book, int chapterIndex, int page) {
        String bookId = String.valueOf(book.getId());
        List<BookMark> marks = load(bookId);
        // Nothing checks for an existing mark, so adding the same chapter and page twice stores
        // two entries.
        marks.add(new BookMark(bookId, chapterIndex, page, book.chapterTitle(chapterIndex)));
        save(bookId, marks);
    }

    public synchronized void removePageNo(String bookId, int chapterIndex, int page) {
        List<BookMark> marks = load(bookId);
        for (Iterator<BookMark> it = marks.iterator(); it.hasNext(); ) {
            BookMark m = it.next();
            // Removes every mark that matches both chapter and page, not just the first. When none
            // match, the list is saved back unchanged.
            if (m.getChapterIndex() == chapterIndex && m.getBookMarkIndex() == page) {
                it.remove();
            }
        }
        save(bookId, marks);
    }
}
