/*
 * Keeps favourite entries in collect_table, with at most one row per uid and flag pair when rows
 * are written through save. Every public method first calls getDatebase, runs its SQL and then
 * closes the handle, overwriting the shared database field each time. When external storage is
 * mounted, the data lives in a fixed sdcard file that is opened directly. Otherwise the helper's
 * own collect.db is used, and its table comes from onCreate.
 */
package com.draterex.yyjk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏数据库
 */
public class CollectDB extends SQLiteOpenHelper {

	private SQLiteDatabase database;
	public static final String DB_NAME = "collect.db";
	private static final int DATABASE_VERSION = 8;
	private File path = new File("/sdcard/draterex");
	private File file = new File("/sdcard/draterex/collect.db");
	
	/**
	 * 创建收藏表
	 */
	String CREATE_TABLE_GT = "create table IF NOT EXISTS collect_table"
		+"(id integer primary key autoincrement,uid varchar(50), name varchar(50),flag varchar(2),ctime datetime,other varchar(50))";

	public CollectDB(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	private SQLiteDatabase getDatebase(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if(!path.exists()) path.mkdirs();
			if(!file.exists()) {
				try {
					file.createNewFile();
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Opening the file directly bypasses the helper, so onCreate and the version never
			// apply to it; the IF NOT EXISTS create on the next line is what makes the table
			// exist.
			database = SQLiteDatabase.openOrCreateDatabase(file,null);
			database.execSQL(CREATE_TABLE_GT);
		} else {
			database = this.getReadableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_GT);
	}

	/**
	 * This is empty, so raising DATABASE_VERSION leaves an existing table's columns unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public void save(String uid, String name,String flag,Date ctime,String other){
		database = getDatebase();
		// Deleting the matching uid and flag first makes save act as a replace, so saving twice
		// leaves one row holding the newer values.
		database.execSQL("delete from collect_table where uid = ? and flag = ?", new Object[]{uid,flag});
		// A null id lets the autoincrement key assign it. ctime is stored as fixed-width,
		// zero-padded text, so getList's text sort on it follows time order.
		database.execSQL("insert into collect_table(id,uid,name,flag,ctime,other) values(?,?,?,?,?,?)", new Object[]{null,uid, name,flag,new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(ctime),other});
		database.close();
	}
	
	public void delect(String uid,String flag){
		database = getDatebase();
		database.execSQL("delete from collect_table where uid = ? and flag = ?", new Object[]{uid,flag});
		database.close();
	}
	
	/**
	 * Returns true if at least one row matches. The cursor and the database are closed on both
	 * paths.
	 */
	public boolean get(String uid,String flag){
		database = getDatebase();
		Cursor cursor=database.rawQuery("select uid from collect_table where uid = ? and flag = ?",
				new String[] { uid,flag});
		boolean found = cursor.getCount() != 0;
		cursor.close();
		database.close();
		return found;
	}
	
	public List<Map<String, String>> getList(String flag){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		database = getDatebase();
		Cursor cursor = database.rawQuery("select id,uid,name,flag,ctime,other from collect_table where flag = ? order by ctime DESC ", new String[] { flag});
		while(cursor.moveToNext()){
			// Only uid, name and other go into each map; id, flag and ctime are selected but
			// dropped. An unknown flag yields an empty list.
			Map<String, String> map = new HashMap<String, String>();
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String other = cursor.getString(cursor.getColumnIndex("other"));
			map.put("other", other);
			map.put("uid", uid);
			map.put("name", name);
			list.add(map);
		}
		database.close();
		return list;
	}
}
