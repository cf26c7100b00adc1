/*
 * One schedule slot for an expert: id, date, week, start and end times, state, ptrem, fee, seeaddr
 * and islack, all as text. stateName turns state into a label.
 */
package com.draterex.yyjk.beans;

/**
 * 专家排班；state 为 "0" 可预约，ptrem 为剩余号源，islack 为 "1" 时需验证
 */
public class PSchedule {

	private String id;
	private String thedate;
	private String week;
	private String stime;
	private String etime;
	/**
	 * Kept as text, so checks compare strings such as "0" with equals, not numbers.
	 */
	private String state;
	/**
	 * Text, so it must be parsed before any numeric comparison.
	 */
	private String ptrem;
	private String fee;
	private String seeaddr;
	private String islack;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThedate() {
		return thedate;
	}

	public void setThedate(String thedate) {
		this.thedate = thedate;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPtrem() {
		return ptrem;
	}

	public void setPtrem(String ptrem) {
		this.ptrem = ptrem;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getSeeaddr() {
		return seeaddr;
	}

	public void setSeeaddr(String seeaddr) {
		this.seeaddr = seeaddr;
	}

	public String getIslack() {
		return islack;
	}

	public void setIslack(String islack) {
		this.islack = islack;
	}

	/**
	 * Tests "1", "2" and "3" in turn; everything else, including "0", unknown codes and null,
	 * falls through to 正常.
	 */
	public String stateName() {
		// Calling equals on the literal means a null state falls through without throwing.
		if ("1".equals(state)) {
			return "停诊";
		} else if ("2".equals(state)) {
			return "假期停约";
		} else if ("3".equals(state)) {
			return "停约";
		}
		return "正常";
	}

}
