/*
 * Wraps a DBFactory helper for two jobs: a note history table, chengliannoteinfo, and lookups of
 * city and town ids or lists by name or parent id. Each method opens a database from the helper,
 * runs its SQL, closes the cursor and then closes the database or helper, so every call opens the
 * database again. queryDatas and queryData read select * columns by position as id, callname,
 * content, time, num, so the table's column order must stay that way. updateData rewrites the row
 * with the smallest id as id max+1, so callers can overwrite the oldest entry instead of growing
 * the table.
 */
package com.draterex.yyjk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.draterex.yyjk.area.Town;
import com.draterex.yyjk.base.RequestListResultBase;
import com.draterex.yyjk.beans.CityInfoEx;
import com.draterex.yyjk.db.DBFactory;
import com.draterex.yyjk.service.config.HistoryNoteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

    private DBFactory db;

    public DBUtil(Context context) {
        db = new DBFactory(context);
    }

    /**
     * 插入一条记录
     */
    public void insertData(String callName, String content, String time, Integer num) {
        // Bound ? parameters carry the values, so quotes in content need no escaping.
        String sql = "insert into chengliannoteinfo(callname,content,time,num) values(?,?,?,?)";
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            if (database != null) {
                database.execSQL(sql, new Object[] { callName, content,
                        time, num });
            }
        } catch (SQLException e) {
            // 插入失败时忽略
        } finally {
            // Closing in finally runs whether the insert succeeded or threw.
            if (database != null) {
                database.close();
            }
        }

    }

    /**
     * 循环更新数据,修改id最小的为最大的id+1
     */
    public void updateData(String callName, String content, String time, Integer num) {
        int maxId;
        String sql0 = "select max(id) from chengliannoteinfo";
        Cursor cursor = db.getReadableDatabase().rawQuery(sql0, new String[] {});
        // Example: ids 3 to 12 present gives maxId 12, and the row with id 3 is rewritten below as
        // id 13 with the new values.
        if (cursor.moveToNext()) {
            maxId = cursor.getInt(0);
        } else {
            maxId = 0;
        }
        cursor.close();
        final SQLiteDatabase database = db.getWritableDatabase();
        // The subquery picks the oldest row by smallest id; on an empty table it matches nothing
        // and no row is written.
        String sqlupdate = "update chengliannoteinfo set id=?,callname=?,content=?,time=?,num=? where id in (select min(id) from chengliannoteinfo)";

        // Without setTransactionSuccessful, endTransaction would roll the update back.
        database.beginTransaction();
        database.execSQL(sqlupdate, new Object[] { (maxId + 1),
                callName, content, time, num });
        database.setTransactionSuccessful();// 设置事务已成功
        database.endTransaction();
        database.close();
        db.close();
    }

    /**
     * 取得所有数据,进行读取数据库内容
     */
    public List<HistoryNoteInfo> queryDatas() {
        List<HistoryNoteInfo> list = new ArrayList<HistoryNoteInfo>();
        String rawquerysql = "select * from chengliannoteinfo ";
        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = database.rawQuery(rawquerysql, new String[] {});
        while (cursor.moveToNext()) {
            HistoryNoteInfo historyNoteInfo = new HistoryNoteInfo();
            historyNoteInfo.setId(cursor.getInt(0));
            historyNoteInfo.setCallName(cursor.getString(1));
            historyNoteInfo.setContent(cursor.getString(2));
            historyNoteInfo.setTime(cursor.getString(3));
            historyNoteInfo.setNum(cursor.getInt(4));
            list.add(historyNoteInfo);
        }
        cursor.close();
        db.close();

        return list;

    }

    /**
     * 将取得所有数据转化为map形成list
     */
    public List<Map<String, String>> queryData() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String rawquerysql = "select * from chengliannoteinfo ";
        Cursor cursor = db.getReadableDatabase().rawQuery(rawquerysql, new String[] {});
        while (cursor.moveToNext()) {
            Map<String, String> historyNoteInfo = new HashMap<String, String>();
            // Numeric columns become strings, so id 7 is stored as "7"; null text columns stay
            // null in the map.
            historyNoteInfo.put("id", cursor.getInt(0) + "");
            historyNoteInfo.put("callName", cursor.getString(1));
            historyNoteInfo.put("content", cursor.getString(2));
            historyNoteInfo.put("time", cursor.getString(3));
            historyNoteInfo.put("num", cursor.getInt(4) + "");
            list.add(historyNoteInfo);
        }
        cursor.close();
        db.close();

        return list;

    }

    /**
     * 取得数据库中一共存在多少条记录
     */
    public int querySize() {
        int size;
        String rawquerysql = "select count(*) from chengliannoteinfo ";
        Cursor cursor = db.getReadableDatabase().rawQuery(rawquerysql, new String[] {});
        // count(*) always returns exactly one row, so the move is not checked; an empty table
        // gives 0.
        cursor.moveToNext();
        size = cursor.getInt(0);
        cursor.close();
        db.close();
        return size;
    }

    /**
     * 根据name查询city_id
     * 
     * @return
     */
    public int queryCityIdByName(String name) {
        int cityId = -1;
        SQLiteDatabase db = this.db.getReadableDatabase();
        // A name ending in 市 is cut at its first 市 and matched as a prefix with LIKE, so "X市"
        // becomes "X%" and "X" stays "X%".
        Cursor cs = db
                .rawQuery("select city_id from city_info where city_name like ?",
                        new String[] { (name.endsWith("市") ? name.substring(0, name.indexOf("市")) : name)
                                + '%' });
        // When several cities match, the loop keeps the last row's id; with no match, -1 is
        // returned.
        while (cs.moveToNext()) {
            cityId = cs.getInt(0);
        }
        cs.close();
        this.db.close();
        return cityId;
    }

    /**
     * 根据provinceId查询list
     * 
     * @return
     */
    public RequestListResultBase<CityInfoEx> queryCitysByProvinceId(int provinceId) {
        RequestListResultBase<CityInfoEx> resultBase = new RequestListResultBase<CityInfoEx>();
        SQLiteDatabase db = this.db.getReadableDatabase();
        // provinceId is an int joined into the SQL text, so only a number can reach the query.
        Cursor cs = db
                .rawQuery("select city_id,city_name from city_info where province_id = " + provinceId, new String[] {});
        // The result is "1" when at least one row exists, else "0" with an empty list.
        resultBase.setResult(cs.getCount() > 0 ? "1" : "0");
        List<CityInfoEx> list = new ArrayList<CityInfoEx>();
        while (cs.moveToNext()) {
            CityInfoEx cif = new CityInfoEx();
            cif.setCityId(cs.getInt(0));
            cif.setCityName(cs.getString(1));
            list.add(cif);
        }
        resultBase.setData(list);
        cs.close();
        this.db.close();
        return resultBase;
    }

    /**
     * 根据name查询Town_id
     * 
     * @return
     */
    public int queryTownIdByName(int cityId,String name) {
        int townId = -1;
        SQLiteDatabase db = this.db.getReadableDatabase();
        // A town must match both the name prefix and city_id; the last matching row wins, and -1
        // means none.
        Cursor cs = db
                .rawQuery("select town_id from town where name like ? and city_id = " + cityId,
                        new String[] { name + '%' });
        while (cs.moveToNext()) {
            townId = cs.getInt(0);
        }
        cs.close();
        this.db.close();
        return townId;
    }
    
    /**
     * 根据cityId查询list
     * 
     * @return
     */
    public RequestListResultBase<Town> queryTownsByCityId(int cityId) {
        RequestListResultBase<Town> resultBase = new RequestListResultBase<Town>();
        SQLiteDatabase db = this.db.getReadableDatabase();
        Cursor cs = db
                .rawQuery("select town_no,name from town where city_id = " + cityId, 
                        new String[] {});
        resultBase.setResult(cs.getCount() > 0 ? "1" : "0");
        List<Town> list = new ArrayList<Town>();
        while (cs.moveToNext()) {
            Town t = new Town();
            t.setTownId(cs.getInt(0));
            t.setName(cs.getString(1));
            list.add(t);
        }
        resultBase.setData(list);
        cs.close();
        this.db.close();
        return resultBase;
    }

}
