/*
 * Holds messages in one table keyed by the server's message id, through a single helper opened on
 * the application context. saveMsg adds rows and getUnReadedMsgNum counts one user's unread ones.
 */
package com.tormevex.msg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormevex.base.ETApplication;

/** The user's messages on the device (database msg.db): what came from the server, and whether it was read. */
public class MsgSQLDataMan extends SQLiteOpenHelper {
    private static MsgSQLDataMan dbDataManager;

    private MsgSQLDataMan(Context context) {
        super(context, "msg.db", null, 1);
    }

    public synchronized static MsgSQLDataMan getDbDataManager() {
        if (dbDataManager == null) {
            dbDataManager = new MsgSQLDataMan(ETApplication.getInstance());
        }
        return dbDataManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // readed defaults to 0 and saveMsg never sets it, so every new message starts unread.
        db.execSQL("CREATE TABLE msg (id INTEGER PRIMARY KEY, openId TEXT, type TEXT, content TEXT, readed INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a message that came in; one already kept stays as it is. */
    public void saveMsg(long id, String openId, String type, String content) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("openId", openId);
        values.put("type", type);
        values.put("content", content);
        // CONFLICT_IGNORE skips a row whose id exists, so a message fetched twice keeps its readed
        // flag and content.
        getWritableDatabase().insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int getUnReadedMsgNum(String openId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT count(*) FROM msg WHERE openId = ? AND readed = 0",
                new String[]{openId});
        try {
            // count(*) gives one row; the 0 fallback covers moveToFirst failing, and finally
            // closes the cursor even if getInt throws.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
