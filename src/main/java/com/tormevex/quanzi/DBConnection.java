/*
 * Opens the local SQLite database quanzi.db at schema version 1. onCreate builds the quanzi_msg
 * message table the first time the database is opened, and onUpgrade does nothing.
 */
package com.tormevex.quanzi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConnection extends SQLiteOpenHelper{
	public DBConnection(Context context) {
		super(context, "quanzi.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db){
		
		db.execSQL("create table quanzi_msg(id bigint auto_increment,targetId varchar(50),updateTime bigint,fromId varchar(50) ,title varchar(200),type varchar(50),content text,channel varchar(40),primary key(id));");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
