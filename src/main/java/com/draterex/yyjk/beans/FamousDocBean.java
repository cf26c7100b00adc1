package com.draterex.yyjk.beans;

/**
 * 名医列表中的一位医生（fmsindex.gl op=9 / op=h，Gson 解析，字段名即 JSON 键）。
 */
public class FamousDocBean {

	/**
	 * No setters; Gson fills the fields by JSON key name.
	 */
	private String id;
	private String name;       //姓名
	private String zhich;      //职称
	private String ksname;     //科室
	private String goodat;     //擅长
	private String hospital;   //医院
	/**
	 * A number as text; "2" means online, any other number offline.
	 */
	private String online;     //是否在线

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getZhich() {
		return zhich;
	}
	public String getKsname() {
		return ksname;
	}
	public String getGoodat() {
		return goodat;
	}
	public String getHospital() {
		return hospital;
	}
	public String getOnline() {
		return online;
	}
}
