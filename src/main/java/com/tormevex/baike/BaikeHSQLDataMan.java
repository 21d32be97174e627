package com.tormevex.baike;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.ebase.data.BaikeActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store (baike.db) of baike items kept on this device: the items opened (tag "detail")
 * and the favourites (tag "favor", under the open id of the user who added them). The whole item
 * is kept as JSON in content.
 */
public class BaikeHSQLDataMan {
    private static final String FAVOR = "favor";
    private static BaikeHSQLDataMan dbDataManager;
    private SQLiteDatabase db;

    public static synchronized BaikeHSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new BaikeHSQLDataMan();
        }
        return dbDataManager;
    }

    /** Opened at the first use. */
    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = new SQLiteOpenHelper(ETApplication.getInstance(), "baike.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table baike_acticle(id bigint,tag varchar(20),openId varchar(50),createTime bigint,content text,primary key(id,tag));");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return db;
    }

    /** Keeps the item under the tag unless one with its id is kept there already. */
    public synchronized void saveUniqueActicle(BaikeActicle acticle, String tag) {
        save(acticle, tag, "");
    }

    public synchronized void saveFavoriteActicle(BaikeActicle acticle, String openId) {
        save(acticle, FAVOR, openId);
    }

    private void save(BaikeActicle acticle, String tag, String openId) {
        db().execSQL("insert or ignore into baike_acticle(id,tag,openId,createTime,content) values(?,?,?,?,?)",
                new Object[] {acticle.getId(), tag, openId, System.currentTimeMillis(),
                        ETMan.getMananger().getGson().toJson(acticle)});
    }

    public synchronized boolean isExistFavoriteActicle(Long id) {
        Cursor c = db().rawQuery("select id from baike_acticle where id = ? and tag = ?",
                new String[] {String.valueOf(id), FAVOR});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public synchronized void deleteFavoriteActicle(Long id) {
        db().execSQL("delete from baike_acticle where id = ? and tag = ?", new Object[] {id, FAVOR});
    }

    /** A user's favourites, newest first: size items from start. */
    public synchronized List<BaikeActicle> listFavoriteActicle(String openId, int start, int size) {
        List<BaikeActicle> items = new ArrayList<BaikeActicle>();
        Cursor c = db().rawQuery("select content from baike_acticle where tag = ? and openId = ? order by createTime desc limit ? offset ?",
                new String[] {FAVOR, openId, String.valueOf(size), String.valueOf(start)});
        try {
            while (c.moveToNext()) {
                items.add(ETMan.getMananger().getGson().fromJson(c.getString(0), BaikeActicle.class));
            }
        } finally {
            c.close();
        }
        return items;
    }
}
