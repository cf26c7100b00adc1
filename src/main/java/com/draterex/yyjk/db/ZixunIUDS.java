/*
 * Stores consultations and their messages in zixun.db, in two tables whose text ids come from the
 * server, and maps rows back to Zixun and ZixunDetail lists. Each method opens its own connection
 * and closes it before returning. Messages are tied to a consultation only through pid, which
 * deleteZixun uses to remove both, while deleteAll clears consultations alone.
 */
package com.draterex.yyjk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.beans.ZixunDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医文字咨询的本地库：咨询（Zixun）和咨询中的消息（ZixunDetail）。
 * Rows are keyed by the server's ids, so saving a row again replaces it.
 */
public class ZixunIUDS extends SQLiteOpenHelper {

	private static final int version = 1;
	private static final String dbname = "zixun.db";
	/**
	 * 创建【咨询】表
	 */
	private static final String CREATE_TABLE_ZIXUN = "create table IF NOT EXISTS zixun"
			+ "(id text primary key,sex integer,age integer,lx integer,content text,img text,eid text,uid text,uname text,ts text)";
	/**
	 * 创建【咨询消息】表
	 */
	private static final String CREATE_TABLE_ZIXUN_DETAIL = "create table IF NOT EXISTS zixundetail"
			+ "(id text primary key,pid text,type integer,fromdoc integer,answer text,state integer,ts text)";

	public ZixunIUDS(Context context) {
		super(context, dbname, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_ZIXUN);
		db.execSQL(CREATE_TABLE_ZIXUN_DETAIL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns only the IF NOT EXISTS statements, so a higher version keeps every row and does
		// not alter the columns of tables that already exist.
		this.onCreate(db);
	}

	/**
	 * 保存一次咨询
	 */
	public void save(Zixun zx) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert or replace into zixun(id,sex,age,lx,content,img,eid,uid,uname,ts) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { zx.getId(), zx.getSex(), zx.getAge(), zx.getLx(), zx.getContent(), zx.getImg(),
						zx.getEid(), zx.getUid(), zx.getUname(), zx.getTs() });
		db.close();
	}

	/**
	 * 保存一条咨询消息
	 */
	public void save(ZixunDetail zd) {
		SQLiteDatabase db = getWritableDatabase();
		// Messages are replaced by id too, so a re-sent message overwrites the local copy,
		// including its state.
		db.execSQL("insert or replace into zixundetail(id,pid,type,fromdoc,answer,state,ts) values(?,?,?,?,?,?,?)",
				new Object[] { zd.getId(), zd.getPid(), zd.getType(), zd.getFromdoc(), zd.getAnswer(), zd.getState(),
						zd.getTs() });
		db.close();
	}

	/**
	 * 某用户向某医生的咨询，最新的在前
	 */
	public List<Zixun> load(String uid, String doc) {
		// Newest-first order relies on ts sorting correctly as text, which holds for a zero-padded
		// timestamp written most significant part first.
		return loadZixun("select * from zixun where uid = ? and eid = ? order by ts desc", new String[] { uid, doc });
	}

	/**
	 * 某用户的全部咨询，最新的在前
	 */
	public List<Zixun> loadZixunByUid(String uid) {
		return loadZixun("select * from zixun where uid = ? order by ts desc", new String[] { uid });
	}

	/**
	 * 本地保存的全部咨询
	 */
	public List<Zixun> loadAllZixun() {
		// There are no placeholders, so the argument array is null.
		return loadZixun("select * from zixun order by ts desc", null);
	}

	/**
	 * 一次咨询中的消息，按时间先后
	 */
	public List<ZixunDetail> loadDetail(String pid) {
		List<ZixunDetail> list = new ArrayList<ZixunDetail>();
		SQLiteDatabase db = getReadableDatabase();
		// Messages with the same ts fall back to rowid, which follows the order the rows were
		// stored in.
		Cursor c = db.rawQuery("select * from zixundetail where pid = ? order by ts, rowid", new String[] { pid });
		while (c.moveToNext()) {
			ZixunDetail zd = new ZixunDetail();
			// Columns are found by name, so the mapping does not depend on the column order of
			// select *.
			zd.setId(c.getString(c.getColumnIndex("id")));
			zd.setPid(c.getString(c.getColumnIndex("pid")));
			zd.setType(c.getInt(c.getColumnIndex("type")));
			zd.setFromdoc(c.getInt(c.getColumnIndex("fromdoc")));
			zd.setAnswer(c.getString(c.getColumnIndex("answer")));
			zd.setState(c.getInt(c.getColumnIndex("state")));
			zd.setTs(c.getString(c.getColumnIndex("ts")));
			list.add(zd);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 删除一次咨询和它的消息
	 */
	public void deleteZixun(String id) {
		SQLiteDatabase db = getWritableDatabase();
		// The schema has no foreign key, so messages are deleted explicitly by pid before the
		// consultation row.
		db.execSQL("delete from zixundetail where pid = ?", new Object[] { id });
		db.execSQL("delete from zixun where id = ?", new Object[] { id });
		db.close();
	}

	/**
	 * Clears the consultations only; their messages stay and are replaced by id when the server
	 * sends them again.
	 */
	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from zixun");
		db.close();
	}

	/**
	 * Shared by the three consultation queries; each sql must select every zixun column, since
	 * each one is looked up by name.
	 */
	private List<Zixun> loadZixun(String sql, String[] args) {
		List<Zixun> list = new ArrayList<Zixun>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			Zixun zx = new Zixun();
			zx.setId(c.getString(c.getColumnIndex("id")));
			zx.setSex(c.getInt(c.getColumnIndex("sex")));
			zx.setAge(c.getInt(c.getColumnIndex("age")));
			zx.setLx(c.getInt(c.getColumnIndex("lx")));
			zx.setContent(c.getString(c.getColumnIndex("content")));
			zx.setImg(c.getString(c.getColumnIndex("img")));
			zx.setEid(c.getString(c.getColumnIndex("eid")));
			zx.setUid(c.getString(c.getColumnIndex("uid")));
			zx.setUname(c.getString(c.getColumnIndex("uname")));
			zx.setTs(c.getString(c.getColumnIndex("ts")));
			list.add(zx);
		}
		c.close();
		db.close();
		return list;
	}
}
