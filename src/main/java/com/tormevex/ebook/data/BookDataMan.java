/*
 * Fetches books and chapters through SuperDataMan.handle, where a converter turns the JSON into a
 * Book or BookChapter and a listener handles the result. Each successful fetch is written to the
 * preferences, and books also go into an in-memory map, so getCacheBook and getCacheChapterContent
 * can answer later without the server. A fetched chapter's texts are also copied into the matching
 * chapters of every book already in memory. Reading position and language are separate preference
 * entries per book id. The single instance comes from getBookDataMan.
 */
package com.tormevex.ebook.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.BookChapter;
import com.tormevex.ebook.DataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Books and their chapters from the server, kept in a cache (memory and preferences) once fetched;
 * and per book, the reading position and the chosen language (0 English, 1 Chinese, 2 both).
 */
public class BookDataMan extends SuperDataMan {
    /**
     * Base address of the API; each request appends the handler name and its id after "h=".
     */
    static final String URL = "http://api.example/api/api.s?h=";
    private static BookDataMan dataMan;
    /**
     * Guarded by this instance's lock: getCacheBook and cacheBook are synchronized, and the
     * chapter refresh synchronizes on BookDataMan.this.
     */
    private final Map<Long, Book> books = new HashMap<Long, Book>();

    public synchronized static BookDataMan getBookDataMan() {
        if (dataMan == null) {
            dataMan = new BookDataMan();
        }
        return dataMan;
    }

    private static Gson gson() {
        return ETMan.getMananger().getGson();
    }

    /**
     * Null when no position has been saved yet for the book.
     */
    public BookInfo getlocalBookInfo(String bookId) {
        String json = getPref("ebook_info_" + bookId, "");
        return TextUtils.isEmpty(json) ? null : gson().fromJson(json, BookInfo.class);
    }

    /**
     * Overwrites any earlier position. The chapter index is stored as BookInfo's lastPos.
     */
    public void markBookPosition(String bookId, int chapterIndex, int page, int offset) {
        savePref("ebook_info_" + bookId, gson().toJson(new BookInfo(bookId, chapterIndex, page, offset)));
    }

    /**
     * Returns 0 (English) when nothing is saved. The key uses the Long's text, so book 42 reads
     * "ebook_language_42".
     */
    public int getLanguageType(Long bookId) {
        return getPref("ebook_language_" + bookId, 0);
    }

    public void updateLanguageType(Long bookId, int languageType) {
        savePref("ebook_language_" + bookId, languageType);
    }

    /** The book as last fetched, or null. */
    public synchronized Book getCacheBook(Long bookId) {
        // Looks in memory first, then in the preferences. A book found in the preferences is put
        // into the map, so the next call skips parsing.
        Book book = books.get(bookId);
        if (book == null) {
            String json = getPref("ebook_book_" + bookId, "");
            if (!TextUtils.isEmpty(json)) {
                book = gson().fromJson(json, Book.class);
                books.put(bookId, book);
            }
        }
        return book;
    }

    private synchronized void cacheBook(Book book) {
        books.put(book.getId(), book);
        savePref("ebook_book_" + book.getId(), gson().toJson(book));
    }

    /**
     * The chapter's English text as last fetched, or null. The chapter is filled with all its
     * cached texts, so that it shows in any language.
     */
    public String getCacheChapterContent(Long bookId, BookChapter chapter) {
        if (chapter == null) {
            return null;
        }
        // The key holds only the chapter's own id, so the same chapter reads one stored entry
        // whichever book asks.
        String json = getPref("ebook_chapter_" + chapter.getChapter(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        BookChapter cached = gson().fromJson(json, BookChapter.class);
        chapter.setContent(cached.getContent());
        chapter.setChContent(cached.getChContent());
        chapter.setBiContent(cached.getBiContent());
        return cached.getContent();
    }

    /** The book with its chapter list (titles, no texts); cached. */
    public void pullBookByBookId(Long bookId, final DataListener<Book> listener) {
        // Sends no parameters; the converter's Book arrives at onComplete as the result.
        handle(URL + "QueryBookHandler&id=" + bookId, new HashMap<String, Object>(),
                new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object tag, Object result) {
                        Book book = (Book) result;
                        // A book without an id counts as no data and is not cached, because the
                        // cache keys are built from the id.
                        if (book == null || book.getId() == null) {
                            listener.responseNoData();
                        } else {
                            cacheBook(book);
                            listener.responseData(book);
                        }
                    }

                    @Override
                    public void onFail(Object tag, String message) {
                        listener.responseNoData();
                    }
                }, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        return gson().fromJson(json, Book.class);
                    }
                });
    }

    /** A chapter with its texts; cached, and its texts put into the cached book's chapter too. */
    public void pullBookChapterByUrl(Long chapterId, final DataListener<BookChapter> listener) {
        handle(URL + "QueryBookChapterHandler&id=" + chapterId, new HashMap<String, Object>(),
                new HttpModuleHandleListener() {
                    @Override
                    public void onComplete(Object tag, Object result) {
                        BookChapter chapter = (BookChapter) result;
                        // A chapter without English text counts as no data, and nothing is saved.
                        if (chapter == null || TextUtils.isEmpty(chapter.getContent())) {
                            listener.responseNoData();
                            return;
                        }
                        // Saved before the loop below because getCacheChapterContent reads the
                        // texts back from this preference entry.
                        savePref("ebook_chapter_" + chapter.getChapter(), gson().toJson(chapter));
                        synchronized (BookDataMan.this) {
                            for (Book book : books.values()) {
                                for (BookChapter c : book.getChapters()) {
                                    // Matching is by chapter id, so a chapter shared by several
                                    // cached books is filled in each of them.
                                    if (chapter.getChapter().equals(c.getChapter())) {
                                        getCacheChapterContent(book.getId(), c);
                                    }
                                }
                            }
                        }
                        // The listener hears only after the preferences and the in-memory chapters
                        // hold the new texts.
                        listener.responseData(chapter);
                    }

                    @Override
                    public void onFail(Object tag, String message) {
                        listener.responseNoData();
                    }
                }, new IHttpJsonConvert() {
                    @Override
                    public Object convert(String json) {
                        return gson().fromJson(json, BookChapter.class);
                    }
                });
    }
}
