/*
 * Holds one expert's details as nine String fields with plain getters and setters and no logic, so
 * unset fields read as null.
 */
package com.draterex.yyjk.beans;

/**
 * 专家信息表
 */
public class ZExpert {

	/**
	 * id is text, not a number, so comparing or sorting ids follows string rules.
	 */
	private String id;
	private String name;        //姓名
	private String phone;       //电话
	private String goodat;      //擅长
	private String zhich;       //职称
	private String ksname;      //科室
	/**
	 * The three support flags are Strings rather than booleans, and no value set is fixed here, so
	 * callers must agree on what marks yes or no.
	 */
	private String istxt;       //是否支持文字会话
	private String isphone;     //是否支持电话会话
	private String ismedia;     //是否支持视频会话

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getGoodat() {
		return goodat;
	}
	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}
	public String getZhich() {
		return zhich;
	}
	public void setZhich(String zhich) {
		this.zhich = zhich;
	}
	public String getKsname() {
		return ksname;
	}
	public void setKsname(String ksname) {
		this.ksname = ksname;
	}
	public String getIstxt() {
		return istxt;
	}
	public void setIstxt(String istxt) {
		this.istxt = istxt;
	}
	public String getIsphone() {
		return isphone;
	}
	public void setIsphone(String isphone) {
		this.isphone = isphone;
	}
	public String getIsmedia() {
		return ismedia;
	}
	public void setIsmedia(String ismedia) {
		this.ismedia = ismedia;
	}
}
