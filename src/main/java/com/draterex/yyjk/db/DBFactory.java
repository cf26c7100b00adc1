/*
 * Opens healthapp.db through SQLiteOpenHelper and creates two tables, reminderperson and
 * reminderdetail. Every column in both is text, and neither table declares a primary key.
 */
package com.draterex.yyjk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBFactory extends SQLiteOpenHelper {

	private static final int version = 3;
	private static final String dbname = "healthapp.db";
	/**
	 * 创建【用药提醒人】表
	 */
	private static final String CREATE_TABLE_REMINDER = "create table IF NOT EXISTS reminderperson"
			+ "(id text ,pname text,startdate text,enddate text,times text)";
	/**
	 * 创建【用药提醒】表
	 */
	private static final String CREATE_TABLE_REMINDER_DETAIL = "create table IF NOT EXISTS reminderdetail"
			+ "(id text,pid text,mname text,howuse text,count text,unitecount text,taketime text)";


	public DBFactory(Context context) {
		super(context, dbname, null, version);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_REMINDER);
		db.execSQL(CREATE_TABLE_REMINDER_DETAIL);
	}

	/**
	 * Re-runs onCreate, whose IF NOT EXISTS statements only add missing tables. An existing table
	 * keeps its old columns, so a column added to a create statement does not reach databases made
	 * earlier.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
