package com.tormevex.diandu;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/** Keeps each loaded book, pages and lines included, under its id, for the next visit. */
public class DianduBookDataMan extends SuperDataMan {
    private static DianduBookDataMan dataMan;

    public static synchronized DianduBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new DianduBookDataMan();
        }
        return dataMan;
    }

    public void putCacheBook(DianDu book) {
        savePref("diandu_book_" + book.getId(), ETMan.getMananger().getGson().toJson(book));
    }

    /** The cached book, or null when there is none. */
    public DianDu getCacheBook(String bookId) {
        String sjson = getPref("diandu_book_" + bookId, "");
        return TextUtils.isEmpty(sjson) ? null : ETMan.getMananger().getGson().fromJson(sjson, DianDu.class);
    }
}
