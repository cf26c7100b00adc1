/*
 * One registration record: visit date, doctor, hospital, department, name and jzlx. All of these
 * are strings with plain getters and setters.
 */
package com.draterex.yyjk.beans;

/**
 * 挂号记录, parsed with Gson from fmsindex.gl op=8 (field names are the JSON keys).
 */
public class GHRecord {
	/**
	 * The date stays as the received text and is never parsed here.
	 */
	private String thedate;
	private String expert;
	private String hospital;
	private String hosdept;
	private String name;
	private String jzlx;

	public String getThedate() {
		return thedate;
	}

	public void setThedate(String thedate) {
		this.thedate = thedate;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJzlx() {
		return jzlx;
	}

	public void setJzlx(String jzlx) {
		this.jzlx = jzlx;
	}

}
