/*
 * Single SQLiteOpenHelper on the application context, with one table keyed by path. savePeiyin
 * writes with CONFLICT_REPLACE, so saving a path twice keeps only the latest text. detailPeiyin
 * returns null when the path has no record. Both methods synchronize on the one instance, so a
 * read never runs during a write.
 */
package com.tormevex.diandu.peiyin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;

/** The SQLite store of dubbing records (peiyin.db), one record a path; a new record replaces the old. */
public class PeiyinHSQLDataMan extends SQLiteOpenHelper {
    private static PeiyinHSQLDataMan dbDataManager;

    public static synchronized PeiyinHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new PeiyinHSQLDataMan();
        }
        return dbDataManager;
    }

    private PeiyinHSQLDataMan() {
        // Version 1: onCreate builds the table the first time the database is opened, and
        // onUpgrade has nothing to migrate.
        super(ETApplication.getInstance(), "peiyin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table peiyin(path varchar(100) primary key, translateText text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void savePeiyin(Peiyin peiyin) {
        ContentValues values = new ContentValues();
        values.put("path", peiyin.getPath());
        values.put("translateText", peiyin.getTranslateText());
        // The path is the primary key, so a conflict can only come from a path that is already
        // stored, and its row is replaced.
        getWritableDatabase().insertWithOnConflict("peiyin", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record of the path, or null. */
    public synchronized Peiyin detailPeiyin(String path) {
        Cursor c = getReadableDatabase().rawQuery("select translateText from peiyin where path = ?", new String[] {path});
        try {
            return c.moveToFirst() ? new Peiyin(path, c.getString(0)) : null;
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            c.close();
        }
    }
}
