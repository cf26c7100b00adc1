/*
 * One registration order row: id, date, start and end times, doctor, hospital, department and an
 * int state. userStateName turns the state into display text.
 */
package com.draterex.yyjk.beans;

/**
 * 挂号订单列表项
 */
public class GetOrder {

	private String id;
	private String thedate;
	private String stime;
	private String etime;
	private String expert;
	private String hospital;
	private String hosdept;
	/**
	 * Defaults to 0 when absent, and userStateName maps 0 to an empty string.
	 */
	private int state;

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

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getHosdept() {
		return hosdept;
	}

	public void setHosdept(String hosdept) {
		this.hosdept = hosdept;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Maps states 1 to 7 to their labels; for example, 4 gives 已就诊, while 0 or any other code
	 * gives "" instead of a number.
	 */
	public String userStateName() {
		switch (state) {
		case 1:
			return "已预约";
		case 2:
			return "已确认";
		case 3:
			return "待就诊";
		case 4:
			return "已就诊";
		case 5:
			return "爽约";
		case 6:
			return "已停诊";
		case 7:
			return "已取消";
		default:
			return "";
		}
	}

}
