/*
 * Holds the guide's disease data in its own SQLite database, filled once from the bundled disease
 * CSV. Three query methods read it: body parts, the pains of a part, and the question steps of a
 * pain. Each query first calls readDiseaseDB, which loads only while guide_step is empty, and then
 * reads under the same static lock, so loading and reading never overlap across instances. Raising
 * DATABASE_VERSION makes onUpgrade drop all three tables, and the next query reloads them.
 */
package com.draterex.yyjk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draterex.yyjk.beans.GuideBody;
import com.draterex.yyjk.beans.GuidePain;
import com.draterex.yyjk.beans.GuideStep;
import com.draterex.yyjk.ui.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能导医疾病库：部位(guide_body)、部位下的疼痛(guide_pain，按 dase 区分男女正反面)、
 * 问题步骤(guide_step)。数据随应用发布在 res/raw/disease.csv，由 readDiseaseDB 读入。
 */
public class DiseaseDB extends SQLiteOpenHelper {

	public static final String DB_NAME = "disease.db";
	/** 数据文件有改动时加一，onUpgrade 清空后重新读入 */
	private static final int DATABASE_VERSION = 2;
	/** 读入与查询都在子线程，可能同时进行(LoadingActivity、FZDYBodyActivity)，用同一把锁串行 */
	private static final Object LOCK = new Object();

	private static final String CREATE_TABLE_BODY = "create table IF NOT EXISTS guide_body"
			+ "(id text primary key,name text)";
	private static final String CREATE_TABLE_PAIN = "create table IF NOT EXISTS guide_pain"
			+ "(id text primary key,dase text,bodyid text,name text)";
	private static final String CREATE_TABLE_STEP = "create table IF NOT EXISTS guide_step"
			+ "(id text primary key,pain text,content text,yesstep text,nostep text,flag integer,depart text)";

	/**
	 * Kept so the queries can pass it to readDiseaseDB.
	 */
	private Context context;

	public DiseaseDB(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_BODY);
		db.execSQL(CREATE_TABLE_PAIN);
		db.execSQL(CREATE_TABLE_STEP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table IF EXISTS guide_body");
		db.execSQL("drop table IF EXISTS guide_pain");
		db.execSQL("drop table IF EXISTS guide_step");
		// The recreated tables are empty, so the next readDiseaseDB reloads the CSV.
		this.onCreate(db);
	}

	/**
	 * 把 res/raw/disease.csv 读入疾病库；库里已有数据时什么也不做。出错只打印，不抛出。
	 * 文件每行第一列是表名(body、pain、step)，其余列依次是该表的列，空列存为 null。
	 */
	public void readDiseaseDB(Context context) {
		synchronized (LOCK) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// Only guide_step is counted; since all three tables are filled in one
				// transaction, a non-empty guide_step means body and pain are loaded too.
				Cursor cursor = db.rawQuery("select count(*) from guide_step", null);
				int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
				cursor.close();
				if (count > 0) {
					return;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getResources().openRawResource(R.raw.disease), "UTF-8"));
				// If any insert throws, setTransactionSuccessful is skipped and endTransaction
				// rolls everything back, leaving guide_step empty so the next call retries.
				db.beginTransaction();
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						if (line.length() == 0 || line.startsWith("#")) {
							continue;
						}
						// Limit -1 keeps trailing empty fields, so each line yields one argument
						// for every column it lists.
						String[] f = line.split(",", -1);
						Object[] args = new Object[f.length - 1];
						for (int i = 1; i < f.length; i++) {
							args[i - 1] = f[i].length() == 0 ? null : f[i];
						}
						// Lines with any other first field are skipped without error.
						if (f[0].equals("body")) {
							db.execSQL("insert into guide_body(id,name) values(?,?)", args);
						} else if (f[0].equals("pain")) {
							db.execSQL("insert into guide_pain(id,dase,bodyid,name) values(?,?,?,?)", args);
						} else if (f[0].equals("step")) {
							db.execSQL("insert into guide_step(id,pain,content,yesstep,nostep,flag,depart) values(?,?,?,?,?,?,?)", args);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 全部部位，按编号排列
	 */
	public List<GuideBody> getGuideBody() {
		// readDiseaseDB takes LOCK on its own, and the query then takes it again, so another
		// thread may run between the two holds.
		readDiseaseDB(context);
		synchronized (LOCK) {
			List<GuideBody> list = new ArrayList<GuideBody>();
			SQLiteDatabase db = getReadableDatabase();
			// Cast to integer so ids sort numerically: "10" comes after "9", not before it as it
			// would in text order.
			Cursor cursor = db.rawQuery("select id,name from guide_body order by cast(id as integer)", null);
			while (cursor.moveToNext()) {
				GuideBody body = new GuideBody();
				body.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
				body.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				list.add(body);
			}
			cursor.close();
			db.close();
			return list;
		}
	}

	/**
	 * 某一视图(dase：manfront、manback、womanfront、womanback)下某部位的疼痛。
	 * dase 或 bodyid 为 null 时抛出 IllegalArgumentException。
	 */
	public List<GuidePain> getGuidePain(String dase, String bodyid) {
		readDiseaseDB(context);
		synchronized (LOCK) {
			List<GuidePain> list = new ArrayList<GuidePain>();
			SQLiteDatabase db = getReadableDatabase();
			try {
				// Here ids sort as text.
				Cursor cursor = db.rawQuery("select id,name from guide_pain where dase = ? and bodyid = ? order by id",
						new String[] { dase, bodyid });
				while (cursor.moveToNext()) {
					GuidePain pain = new GuidePain();
					pain.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
					pain.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					list.add(pain);
				}
				cursor.close();
			} finally {
				// Closed in finally so a failed query still releases the connection.
				db.close();
			}
			return list;
		}
	}

	/**
	 * 一个问题组(疼痛编号)的全部步骤；第一步编号为 painid+"01"
	 */
	public List<GuideStep> getGuideStep(String painid) {
		readDiseaseDB(context);
		synchronized (LOCK) {
			List<GuideStep> list = new ArrayList<GuideStep>();
			SQLiteDatabase db = getReadableDatabase();
			try {
				// Text order by id lists steps by their suffix after the shared pain-id prefix,
				// e.g. …01 before …02.
				Cursor cursor = db.rawQuery("select id,pain,content,yesstep,nostep,flag,depart from guide_step where pain = ? order by id",
						new String[] { painid });
				while (cursor.moveToNext()) {
					GuideStep step = new GuideStep();
					step.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
					step.setPain(cursor.getString(cursor.getColumnIndexOrThrow("pain")));
					step.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
					step.setYesStep(cursor.getString(cursor.getColumnIndexOrThrow("yesstep")));
					step.setNoStep(cursor.getString(cursor.getColumnIndexOrThrow("nostep")));
					step.setFlag(cursor.getInt(cursor.getColumnIndexOrThrow("flag")));
					step.setDepart(cursor.getString(cursor.getColumnIndexOrThrow("depart")));
					list.add(step);
				}
				cursor.close();
			} finally {
				db.close();
			}
			return list;
		}
	}
}
