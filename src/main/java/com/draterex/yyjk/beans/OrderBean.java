/*
 * Extends the order row with ts, qhtime, qhmode, jzxh, the patient's name, ID type and number,
 * gender and phone. idctypeName turns the ID type code into text.
 */
package com.draterex.yyjk.beans;

/**
 * 挂号订单详情；gender 0 为女，idctype 为证件类型
 */
public class OrderBean extends GetOrder {

	private String ts;
	private String qhtime;
	private String qhmode;
	private String jzxh;
	private String name;
	/**
	 * Defaults to 0 when absent, and idctypeName maps 0 to an empty string.
	 */
	private int idctype;
	private String idno;
	/**
	 * An unset gender reads 0, which is the same value as the female code.
	 */
	private int gender;
	private String phone;

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getQhtime() {
		return qhtime;
	}

	public void setQhtime(String qhtime) {
		this.qhtime = qhtime;
	}

	public String getQhmode() {
		return qhmode;
	}

	public void setQhmode(String qhmode) {
		this.qhmode = qhmode;
	}

	public String getJzxh() {
		return jzxh;
	}

	public void setJzxh(String jzxh) {
		this.jzxh = jzxh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIdctype() {
		return idctype;
	}

	public void setIdctype(int idctype) {
		this.idctype = idctype;
	}

	public String getIdno() {
		return idno;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String idctypeName() {
		// Codes 1 to 6 map in order; for example, 3 gives 护照, while 0 or any other code gives an
		// empty string.
		return idctype==1 ? "身份证":(idctype==2 ? "军官证" : (idctype==3 ? "护照" :(idctype==4 ? "港澳台胞证" :(idctype==5 ? "医保卡" : (idctype==6 ? "出生证" : "")))));
	}

}
