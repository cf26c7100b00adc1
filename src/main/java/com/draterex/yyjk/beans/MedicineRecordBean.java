package com.draterex.yyjk.beans;

/**
 * 用药记录: one person's reminder (pid, pname, dates, times) with its first medicine, kept in
 * DataIUDS after the reminder itself is gone. id 0 marks a per-person header row in
 * HealthRecordMedAdapter, so stored records have ids from 1. Texts start as "" so a header
 * row shows no "null".
 */
public class MedicineRecordBean {
	/**
	 * Stored records must start at 1, because 0 is taken by header rows.
	 */
	private int id;
	/**
	 * A long, the same type as MedicineRemindBean.id, the creation time in ms.
	 */
	private long pid;
	private String pname = "";
	private String mname = "";
	private String startDate = "";
	private String endDate = "";
	/**
	 * Doses a day, copied from the reminder's times.
	 */
	private int times;
	/**
	 * On a header row count stays 0 and unitecount stays "".
	 */
	private int count;
	private String unitecount = "";
	private String howuse = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUnitecount() {
		return unitecount;
	}

	public void setUnitecount(String unitecount) {
		this.unitecount = unitecount;
	}

	public String getHowuse() {
		return howuse;
	}

	public void setHowuse(String howuse) {
		this.howuse = howuse;
	}

}
