package com.draterex.yyjk.beans;

/**
 * 用药提醒人: id is the creation time in ms, times the doses a day, dates 'yyyy-MM-dd';
 * use 1 = reminder on, 0 = off.
 */
public class MedicineRemindBean {
	/**
	 * A long, because a time in ms such as 1,700,000,000,000 is far above the int limit of
	 * 2,147,483,647.
	 */
	private long id;
	private String pname;
	/**
	 * Doses a day, so 3 means three reminders each day.
	 */
	private int times;
	private String startDate;
	private String endDate;
	private int use;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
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

	public int getUse() {
		return use;
	}

	public void setUse(int use) {
		this.use = use;
	}

}
