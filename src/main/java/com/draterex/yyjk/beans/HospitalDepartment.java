/*
 * Department details as text: specialName, fzr, qhmode, qhtime and introduction. Unlike the list
 * item types it does not extend GetBean, so it carries no id or name and does not inherit
 * Serializable.
 */
package com.draterex.yyjk.beans;

/**
 * 科室详情
 */
public class HospitalDepartment {

	private String specialName;
	private String fzr;
	private String qhmode;
	private String qhtime;
	private String introduce;

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getFzr() {
		return fzr;
	}

	public void setFzr(String fzr) {
		this.fzr = fzr;
	}

	public String getQhmode() {
		return qhmode;
	}

	public void setQhmode(String qhmode) {
		this.qhmode = qhmode;
	}

	public String getQhtime() {
		return qhtime;
	}

	public void setQhtime(String qhtime) {
		this.qhtime = qhtime;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
