/*
 * Keeps the app's local reminder data in the database opened through DBFactory: medication
 * reminder people and their dose lines, medication records, the family medicine kit, visit
 * reminders and report images. Every public method opens a fresh connection through open(), runs
 * its SQL with bound arguments and closes the connection, so none is held between calls. The first
 * open() of an instance creates the four tables declared here if they are absent and adds the use
 * and num columns when they are missing; checked then skips that work. toPerson, toRecord and
 * toFamilyKit map rows to beans by column position, which ties them to each select's column list.
 */
package com.draterex.yyjk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.beans.MedicineRemindBean;
import com.draterex.yyjk.beans.MedicineRemindDetailBean;
import com.draterex.yyjk.beans.NewOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据的增删改查(用药提醒、用药记录、家庭药箱、就诊提醒)，存放在 DBFactory 的 healthapp.db 中。
 * DBFactory 建的 reminderperson/reminderdetail 表缺少的列(use、num)和其余的表在第一次打开时补上。
 * reminderdetail 的 id 取 rowid。日期一律是 'yyyy-MM-dd'，时间 'HH:mm'，AlarmReceiver 按字符串比较。
 * 构造时不碰 context(可在 Activity 的字段初始化里 new)，每次操作时才打开数据库，用完关闭。
 */
public class DataIUDS {

	/**
	 * IF NOT EXISTS is required because every new instance runs these statements again on its
	 * first open().
	 */
	private static final String CREATE_TABLE_RECORD = "create table IF NOT EXISTS medicinerecord"
			+ "(id integer primary key autoincrement,pid integer,pname text,mname text,startdate text,"
			+ "enddate text,times integer,count integer,unitecount text,howuse text)";
	private static final String CREATE_TABLE_FAMILYKIT = "create table IF NOT EXISTS familykit"
			+ "(id integer primary key autoincrement,name text,startdate text,enddate text,num integer,"
			+ "numdw text,store text,factroy text,demo text,use integer)";
	/**
	 * There is no primary key: phone is the lookup column, and a second insert for the same phone
	 * adds another row, which updateJiuzhRemind would then rewrite together with the first.
	 */
	private static final String CREATE_TABLE_JIUZH = "create table IF NOT EXISTS jiuzhremind"
			+ "(phone integer,orderid text,jzhsj text,expert text,hospital text,hosdept text,time text,"
			+ "place text,content text,remindtime text)";
	private static final String CREATE_TABLE_IMG = "create table IF NOT EXISTS reportimg"
			+ "(id integer primary key,path text,kind integer)";

	private Context context;
	/**
	 * This is per instance, not static, so each new DataIUDS repeats the schema check once.
	 */
	private boolean checked = false;

	public DataIUDS(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new writable connection on each call; the caller must close it.
	 */
	private SQLiteDatabase open() {
		SQLiteDatabase db = new DBFactory(context).getWritableDatabase();
		if (!checked) {
			db.execSQL(CREATE_TABLE_RECORD);
			db.execSQL(CREATE_TABLE_FAMILYKIT);
			db.execSQL(CREATE_TABLE_JIUZH);
			db.execSQL(CREATE_TABLE_IMG);
			// Rows that predate the column read as use 1, so getDetailsByTimes, which requires
			// p.use=1, still fires for them.
			addColumn(db, "reminderperson", "use", "integer default 1");
			// Older detail rows land in dose number 0.
			addColumn(db, "reminderdetail", "num", "integer default 0");
			// Set only after every statement succeeds, so an exception leaves it false and the
			// next open() tries again.
			checked = true;
		}
		return db;
	}

	/**
	 * 执行一条带参数的语句，用完关闭
	 */
	private void exec(String sql, Object[] args) {
		SQLiteDatabase db = open();
		db.execSQL(sql, args);
		db.close();
	}

	private void addColumn(SQLiteDatabase db, String table, String column, String type) {
		// table_info returns one row per column, with the column name at index 1; checking first
		// avoids the duplicate-column error that alter table would raise. The table name is
		// concatenated into the SQL, so only the constant names above are passed in.
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		boolean has = false;
		while (c.moveToNext()) {
			if (column.equals(c.getString(1))) {
				has = true;
			}
		}
		c.close();
		if (!has) {
			// For example, this builds: alter table reminderperson add column use integer default
			// 1.
			db.execSQL("alter table " + table + " add column " + column + " " + type);
		}
	}

	/*------------------------- 用药提醒人 -------------------------*/

	public void saveReminderPerson(MedicineRemindBean mrb) {
		// The id comes from the bean, not from SQLite, so it must be set before saving;
		// reminderdetail rows refer to it as pid.
		exec("insert into reminderperson(id,pname,startdate,enddate,times,use) values(?,?,?,?,?,?)",
				new Object[] { mrb.getId() + "", mrb.getPname(), mrb.getStartDate(), mrb.getEndDate(),
						mrb.getTimes() + "", mrb.getUse() });
	}

	public List<MedicineRemindBean> selectReminderPerson() {
		List<MedicineRemindBean> list = new ArrayList<MedicineRemindBean>();
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,pname,startdate,enddate,times,use from reminderperson order by id", null);
		while (c.moveToNext()) {
			list.add(toPerson(c));
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 没有该提醒人时返回 null
	 */
	public MedicineRemindBean queryPersonById(long pid) {
		MedicineRemindBean mrb = null;
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,pname,startdate,enddate,times,use from reminderperson where id=?",
				new String[] { pid + "" });
		if (c.moveToNext()) {
			mrb = toPerson(c);
		}
		c.close();
		db.close();
		return mrb;
	}

	public MedicineRemindBean queryUsed(long pid) {
		MedicineRemindBean mrb = queryPersonById(pid);
		// Substitutes a new bean for a missing person, so getUsed never dereferences null; the
		// result then carries the bean's default values.
		return mrb != null ? mrb : new MedicineRemindBean();
	}

	/**
	 * 0 表示提醒未开启(或没有该提醒人)
	 */
	public int getUsed(long pid) {
		return queryUsed(pid).getUse();
	}

	public int getTimesByPersonId(long pid) {
		MedicineRemindBean mrb = queryPersonById(pid);
		// Returns 0 when the person is missing.
		return mrb != null ? mrb.getTimes() : 0;
	}

	public void changeUsed(long pid, int use) {
		exec("update reminderperson set use=? where id=?", new Object[] { use, pid + "" });
	}

	public void delReminderByPid(long pid) {
		// Removes only the person row; its reminderdetail lines are deleted separately through
		// delReminderDetailByPid.
		exec("delete from reminderperson where id=?", new Object[] { pid + "" });
	}

	/**
	 * Reads by position, so it relies on both selects listing id,pname,startdate,enddate,times,use
	 * in that order.
	 */
	private MedicineRemindBean toPerson(Cursor c) {
		MedicineRemindBean mrb = new MedicineRemindBean();
		mrb.setId(c.getLong(0));
		mrb.setPname(c.getString(1));
		mrb.setStartDate(c.getString(2));
		mrb.setEndDate(c.getString(3));
		mrb.setTimes(c.getInt(4));
		mrb.setUse(c.getInt(5));
		return mrb;
	}

	/*------------------------- 用药提醒明细 -------------------------*/

	/**
	 * 服药时间取该人同一次已设的时间，没有时先存为空串，在列表里长按设置
	 */
	public void saveReminderDetail(MedicineRemindDetailBean mrdb) {
		SQLiteDatabase db = open();
		// The subquery copies the taketime already set for the same person and dose number, so a
		// new medicine joins that dose's time; ifnull stores '' when no such line exists. For
		// example, if pid 3 has a num 2 line at '08:00', a new num 2 line also gets '08:00'. The
		// arguments follow the placeholders: five values, then pid and num for the subquery, then
		// num.
		db.execSQL("insert into reminderdetail(pid,mname,howuse,count,unitecount,taketime,num) values(?,?,?,?,?,"
				+ "ifnull((select taketime from reminderdetail where pid=? and num=? limit 1),''),?)",
				new Object[] { mrdb.getPid() + "", mrdb.getMname(), mrdb.getHowuse(), mrdb.getCount() + "",
						mrdb.getUnitecount(), mrdb.getPid() + "", mrdb.getNum(), mrdb.getNum() });
		// last_insert_rowid is per connection, so this must run on the same db before close. It
		// copies the rowid into id for code that reads the id column, while the queries below use
		// rowid directly.
		db.execSQL("update reminderdetail set id=rowid where rowid=last_insert_rowid()");
		db.close();
	}

	public List<MedicineRemindDetailBean> selectPerReminderById(long pid) {
		List<MedicineRemindDetailBean> list = new ArrayList<MedicineRemindDetailBean>();
		SQLiteDatabase db = open();
		// rowid serves as the id. Ordering by num and then rowid groups lines by dose, with each
		// group in insertion order. A NULL taketime is turned into ''.
		Cursor c = db.rawQuery("select rowid,pid,mname,howuse,count,unitecount,taketime,num from reminderdetail"
				+ " where pid=? order by num,rowid", new String[] { pid + "" });
		while (c.moveToNext()) {
			MedicineRemindDetailBean mrdb = new MedicineRemindDetailBean(c.getInt(0), c.getLong(1),
					c.getString(2), c.getString(3), c.getInt(4), c.getString(5),
					c.isNull(6) ? "" : c.getString(6));
			mrdb.setNum(c.getInt(7));
			list.add(mrdb);
		}
		c.close();
		db.close();
		return list;
	}

	public void delReminderDetailById(int id) {
		exec("delete from reminderdetail where rowid=?", new Object[] { id });
	}

	public void delReminderDetailByPid(long pid) {
		exec("delete from reminderdetail where pid=?", new Object[] { pid + "" });
	}

	/**
	 * 设置某人第 num 次服药的时间
	 */
	public void updateTimes(String time, int num, long pid) {
		// Updates every line of that dose together, which keeps same-num lines sharing one time,
		// as saveReminderDetail expects.
		exec("update reminderdetail set taketime=? where num=? and pid=?", new Object[] { time, num, pid + "" });
	}

	/**
	 * 此刻该服的药：{用药人, 药名, 用法, 数量, 单位}，只算已开启且在起止日期内的提醒
	 */
	public List<String[]> getDetailsByTimes(String time, String date) {
		List<String[]> list = new ArrayList<String[]>();
		SQLiteDatabase db = open();
		// taketime must equal time exactly, and the date bounds compare text, which only works
		// because dates are zero-padded: month 03 sorts before 10 as text, while an unpadded 3
		// would sort after 10.
		Cursor c = db.rawQuery("select p.pname,d.mname,d.howuse,d.count,d.unitecount from reminderdetail d,"
				+ "reminderperson p where d.pid=p.id and d.taketime=? and p.use=1 and p.startdate<=? and p.enddate>=?",
				new String[] { time, date, date });
		while (c.moveToNext()) {
			list.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4) });
		}
		c.close();
		db.close();
		return list;
	}

	/*------------------------- 用药记录 -------------------------*/

	public void saveMedicineRecord(MedicineRecordBean mrb) {
		exec("insert into medicinerecord(pid,pname,mname,startdate,enddate,times,count,unitecount,howuse)"
				+ " values(?,?,?,?,?,?,?,?,?)",
				new Object[] { mrb.getPid(), mrb.getPname(), mrb.getMname(), mrb.getStartDate(), mrb.getEndDate(),
						mrb.getTimes(), mrb.getCount(), mrb.getUnitecount(), mrb.getHowuse() });
	}

	public List<MedicineRecordBean> queryAllMedicines() {
		List<MedicineRecordBean> list = new ArrayList<MedicineRecordBean>();
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,pid,pname,mname,startdate,enddate,times,count,unitecount,howuse"
				+ " from medicinerecord order by pid,id", null);
		while (c.moveToNext()) {
			list.add(toRecord(c));
		}
		c.close();
		db.close();
		return list;
	}

	public MedicineRecordBean queryMedicinesById(int id) {
		MedicineRecordBean mrb = null;
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,pid,pname,mname,startdate,enddate,times,count,unitecount,howuse"
				+ " from medicinerecord where id=?", new String[] { id + "" });
		if (c.moveToNext()) {
			mrb = toRecord(c);
		}
		c.close();
		db.close();
		return mrb;
	}

	public void delMedicineRecordById(String id) {
		exec("delete from medicinerecord where id=?", new Object[] { id });
	}

	public void delMedicineRecordByPersonId(String pid) {
		exec("delete from medicinerecord where pid=?", new Object[] { pid });
	}

	private MedicineRecordBean toRecord(Cursor c) {
		MedicineRecordBean mrb = new MedicineRecordBean();
		mrb.setId(c.getInt(0));
		mrb.setPid(c.getLong(1));
		mrb.setPname(c.getString(2));
		mrb.setMname(c.getString(3));
		mrb.setStartDate(c.getString(4));
		mrb.setEndDate(c.getString(5));
		mrb.setTimes(c.getInt(6));
		mrb.setCount(c.getInt(7));
		mrb.setUnitecount(c.getString(8));
		mrb.setHowuse(c.getString(9));
		return mrb;
	}

	/*------------------------- 家庭药箱 -------------------------*/

	public void saveFamilyKit(FamilyKit fk) {
		exec("insert into familykit(name,startdate,enddate,num,numdw,store,factroy,demo,use) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { fk.getName(), fk.getStartDate(), fk.getEndDate(), fk.getNum(), fk.getNumDw(),
						fk.getStore(), fk.getFactroy(), fk.getDemo(), fk.getUse() });
	}

	public void updateFamilyKitById(FamilyKit fk) {
		exec("update familykit set name=?,startdate=?,enddate=?,num=?,numdw=?,store=?,factroy=?,demo=?,use=?"
				+ " where id=?",
				new Object[] { fk.getName(), fk.getStartDate(), fk.getEndDate(), fk.getNum(), fk.getNumDw(),
						fk.getStore(), fk.getFactroy(), fk.getDemo(), fk.getUse(), fk.getId() });
	}

	public int getFamilyMaxId() {
		int id = 0;
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select max(id) from familykit", null);
		if (c.moveToNext()) {
			id = c.getInt(0);
		}
		c.close();
		db.close();
		return id;
	}

	public List<FamilyKit> getAllFamilyKit() {
		List<FamilyKit> list = new ArrayList<FamilyKit>();
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,name,startdate,enddate,num,numdw,store,factroy,demo,use from familykit"
				+ " order by id", null);
		while (c.moveToNext()) {
			list.add(toFamilyKit(c));
		}
		c.close();
		db.close();
		return list;
	}

	public FamilyKit getFamilyKitById(int id) {
		FamilyKit fk = null;
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select id,name,startdate,enddate,num,numdw,store,factroy,demo,use from familykit"
				+ " where id=?", new String[] { id + "" });
		if (c.moveToNext()) {
			fk = toFamilyKit(c);
		}
		c.close();
		db.close();
		return fk;
	}

	public void deleteFamilyKitById(int id) {
		exec("delete from familykit where id=?", new Object[] { id });
	}

	/**
	 * 到 date 为止已过期(有效期截至当天或更早)且开启提醒的药品，每条一行
	 */
	public List<String> geFamilyKitByTimes(String date) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = open();
		// enddate<=date compares padded text, so a kit that expires on date itself is included;
		// the soonest expiry comes first.
		Cursor c = db.rawQuery("select name,enddate,num,numdw,store from familykit where use=1 and enddate<=?"
				+ " order by enddate", new String[] { date });
		while (c.moveToNext()) {
			// Each line is the name and a space, then num and unit run together (such as 2盒), then
			// expiry and storage in brackets; a null column prints as "null" through string
			// concatenation.
			list.add(c.getString(0) + " " + c.getString(2) + c.getString(3) + " (有效期至" + c.getString(1)
					+ ", 存放于" + c.getString(4) + ")");
		}
		c.close();
		db.close();
		return list;
	}

	private FamilyKit toFamilyKit(Cursor c) {
		FamilyKit fk = new FamilyKit();
		fk.setId(c.getInt(0));
		fk.setName(c.getString(1));
		fk.setStartDate(c.getString(2));
		fk.setEndDate(c.getString(3));
		fk.setNum(c.getInt(4));
		fk.setNumDw(c.getString(5));
		fk.setStore(c.getString(6));
		fk.setFactroy(c.getString(7));
		fk.setDemo(c.getString(8));
		fk.setUse(c.getInt(9));
		return fk;
	}

	/*------------------------- 就诊提醒 -------------------------*/

	/**
	 * 该用户已存的提醒时间 "yyyy-MM-dd HH:mm"，没有时返回 ""
	 */
	public String queryTimeByPhone(long phone) {
		String time = "";
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select remindtime from jiuzhremind where phone=?", new String[] { phone + "" });
		// Reads only the first matching row; no row or a NULL remindtime leaves "".
		if (c.moveToNext() && !c.isNull(0)) {
			time = c.getString(0);
		}
		c.close();
		db.close();
		return time;
	}

	public boolean queryJiuzhRemind(long phone) {
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery("select phone from jiuzhremind where phone=?", new String[] { phone + "" });
		// True when any row exists for the phone; callers can use it to choose between
		// insertJiuzhRemind and updateJiuzhRemind.
		boolean has = c.moveToNext();
		c.close();
		db.close();
		return has;
	}

	public void insertJiuzhRemind(NewOrderBean ob, long phone, String remindTime) {
		exec("insert into jiuzhremind(orderid,jzhsj,expert,hospital,hosdept,time,place,content,remindtime,phone)"
				+ " values(?,?,?,?,?,?,?,?,?,?)", jiuzhArgs(ob, phone, remindTime));
	}

	public void updateJiuzhRemind(NewOrderBean ob, long phone, String remindTime) {
		exec("update jiuzhremind set orderid=?,jzhsj=?,expert=?,hospital=?,hosdept=?,time=?,place=?,content=?,"
				+ "remindtime=? where phone=?", jiuzhArgs(ob, phone, remindTime));
	}

	/**
	 * phone is last, so one array fits both the insert's column list, which ends with phone, and
	 * the update's where clause.
	 */
	private Object[] jiuzhArgs(NewOrderBean ob, long phone, String remindTime) {
		return new Object[] { ob.getId(), ob.getJzhsj(), ob.getExpert(), ob.getHospital(), ob.getHosdept(),
				ob.getTime(), ob.getPlace(), ob.getContent(), remindTime, phone };
	}

	/**
	 * 提醒时间为 time("yyyy-MM-dd HH:mm")的就诊提醒：{订单号, 就诊时间, 专家, 医院, 科室, 取号时间, 取号地点, 提醒内容}
	 */
	public List<String[]> queryJiuzhRemind(String time) {
		List<String[]> list = new ArrayList<String[]>();
		SQLiteDatabase db = open();
		// Exact text match, so the caller's time must use the same padding as the stored time.
		Cursor c = db.rawQuery("select orderid,jzhsj,expert,hospital,hosdept,time,place,content from jiuzhremind"
				+ " where remindtime=?", new String[] { time });
		while (c.moveToNext()) {
			String[] s = new String[8];
			// Copies the eight selected columns by index, in the select's order.
			for (int i = 0; i < s.length; i++) {
				s[i] = c.getString(i);
			}
			list.add(s);
		}
		c.close();
		db.close();
		return list;
	}

	/*------------------------- 报告图片 -------------------------*/

	public void deleteImg(int id) {
		exec("delete from reportimg where id=?", new Object[] { id });
	}
}
