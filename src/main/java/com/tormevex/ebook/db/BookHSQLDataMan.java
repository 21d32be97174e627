/*
 * Opens the SQLite database through a single helper created with the application context.
 * Favourites live in one table, keyed by book id, holding the whole book as JSON plus the time it
 * was saved. Saving replaces any row with the same id, which refreshes its time. Listing orders
 * rows by that time and parses each back into a Book with its chapters dropped.
 */
package com.tormevex.ebook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.Book;

import java.util.ArrayList;
import java.util.List;

/** The favourite books, kept in the local database (their listing fields, without chapters). */
public class BookHSQLDataMan extends SQLiteOpenHelper {
    private static BookHSQLDataMan dataMan;

    private BookHSQLDataMan(Context context) {
        super(context, "ebook.db", null, 1);
    }

    public synchronized static BookHSQLDataMan getDbDataManager() {
        if (dataMan == null) {
            dataMan = new BookHSQLDataMan(ETApplication.getInstance());
        }
        return dataMan;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is the primary key, which is what lets replace in saveFavoriteBook overwrite
        // rather than duplicate a row.
        db.execSQL("CREATE TABLE favorite_book (id INTEGER PRIMARY KEY, json TEXT, time INTEGER)");
    }

    /**
     * The schema is at version 1, and an upgrade changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The favourite books, the latest first, with their listing fields only. */
    public List<Book> listFavoriteSimpleBook() {
        List<Book> books = new ArrayList<Book>();
        Cursor c = getReadableDatabase().rawQuery("SELECT json FROM favorite_book ORDER BY time DESC", null);
        try {
            while (c.moveToNext()) {
                Book book = ETMan.getMananger().getGson().fromJson(c.getString(0), Book.class);
                // The stored JSON may include chapters; they are cleared after parsing so the list
                // carries listing fields only.
                book.getChapters().clear();
                books.add(book);
            }
        } finally {
            c.close();
        }
        return books;
    }

    public boolean isFavoriteBook(Long bookId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT id FROM favorite_book WHERE id = ?",
                new String[]{String.valueOf(bookId)});
        try {
            // True as soon as any row has the id.
            return c.moveToNext();
        } finally {
            c.close();
        }
    }

    public void saveFavoriteBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("json", ETMan.getMananger().getGson().toJson(book));
        values.put("time", System.currentTimeMillis());
        // Inserts, or replaces the row with the same id. The new time moves a re-saved book to the
        // top of the list.
        getWritableDatabase().replace("favorite_book", null, values);
    }

    public void deleteFavoriteBook(Book book) {
        // Deleting a book that is not a favourite removes no rows.
        getWritableDatabase().delete("favorite_book", "id = ?", new String[]{String.valueOf(book.getId())});
    }
}
