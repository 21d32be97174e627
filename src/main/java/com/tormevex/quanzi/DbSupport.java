package com.tormevex.quanzi;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormevex.base.ETApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the circle's SQLite stores: the database that DBConnection opens (quanzi.db, which
 * holds table quanzi_msg), shared by all of them.
 */
public class DbSupport {
	private static DbContext dbContext;

	/** Opened at the first use. */
	public static synchronized DbContext getSystemDbContext() {
		if (dbContext == null) {
			dbContext = new DbContext(new DBConnection(ETApplication.getInstance()).getWritableDatabase());
		}
		return dbContext;
	}

	/** Runs SQL with its values as parameters. */
	public static class DbContext {
		private final SQLiteDatabase db;

		DbContext(SQLiteDatabase db) {
			this.db = db;
		}

		public void executeSQL(String sql, String[] args) {
			db.execSQL(sql, args);
		}

		/** Each row as the text of its columns. */
		public List<String[]> queryList(String sql, String[] args) {
			List<String[]> rows = new ArrayList<String[]>();
			Cursor c = db.rawQuery(sql, args);
			try {
				while (c.moveToNext()) {
					String[] row = new String[c.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = c.getString(i);
					}
					rows.add(row);
				}
			} finally {
				c.close();
			}
			return rows;
		}
	}
}
