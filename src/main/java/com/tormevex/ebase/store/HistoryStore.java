/*
 * Stores the reading history as JSON rows in a SQLite table. save and addBook turn a reading
 * article or a book into a TataActicle. add replaces any older row with the same id and type and
 * then inserts the new one, and queryRange pages back through the rows, newest first. The creation
 * time is the primary key: add hands out strictly increasing times for that reason, and
 * deleteByCreateTime removes one entry by that key. Every database method is synchronized on the
 * one shared instance.
 */
package com.tormevex.ebase.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history ("footprints"): each article or book the readers open, newest first, once
 * per item (opening it again moves it to the top). An entry is known by the time it was saved.
 */
public class HistoryStore {
    private static HistoryStore instance;
    private final SQLiteOpenHelper helper;
    private long lastTime;

    protected HistoryStore() {
        // The helper opens the database on the first getWritableDatabase or getReadableDatabase
        // call. At version 1 with an empty onUpgrade, the table is only ever created by onCreate.
        helper = new SQLiteOpenHelper(ETApplication.getInstance(), "history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE history (createTime INTEGER PRIMARY KEY, id INTEGER, type TEXT, acticle TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    public void save(ReadActicle news) {
        TataActicle entry = new TataActicle();
        entry.setId(news.getId());
        entry.setTitle(news.getTitle());
        entry.setSubtitle(news.getSubtitle());
        entry.setImgUrl(news.getImgUrl());
        entry.setType("read");
        add(entry);
    }

    public void addBook(Book book) {
        TataActicle entry = new TataActicle();
        entry.setId(book.getId());
        entry.setTitle(book.getTitle());
        entry.setSubtitle(book.getSubtitle());
        entry.setImgUrl(book.getMainImage());
        entry.setType("book");
        add(entry);
    }

    private synchronized void add(TataActicle entry) {
        // Keeps the key unique even when two saves fall in the same millisecond: if the clock
        // reads 1000 twice, the second entry gets 1001.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        entry.setCreateTime(lastTime);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting the earlier row for the same item first keeps one row per item, so reopening an
        // item moves it to the top.
        db.delete("history", "id = ? AND type = ?", new String[]{String.valueOf(entry.getId()), entry.getType()});
        ContentValues v = new ContentValues();
        v.put("createTime", lastTime);
        v.put("id", entry.getId());
        v.put("type", entry.getType());
        v.put("acticle", ETMan.getMananger().getGson().toJson(entry));
        db.insert("history", null, v);
    }

    public synchronized List<TataActicle> queryRange(int offset, int limit) {
        List<TataActicle> list = new ArrayList<TataActicle>();
        // offset + "," + limit is SQLite's LIMIT form: offset 20 with limit 10 gives rows 21 to 30
        // of the newest-first order.
        Cursor c = helper.getReadableDatabase().query("history", new String[]{"acticle"}, null, null, null, null,
                "createTime DESC", offset + "," + limit);
        try {
            while (c.moveToNext()) {
                list.add(ETMan.getMananger().getGson().fromJson(c.getString(0), TataActicle.class));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void deleteByCreateTime(String createTime) {
        helper.getWritableDatabase().delete("history", "createTime = ?", new String[]{createTime});
    }

    public synchronized void deleteAll() {
        helper.getWritableDatabase().delete("history", null, null);
    }
}
