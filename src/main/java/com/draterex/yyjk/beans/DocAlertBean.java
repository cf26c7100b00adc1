package com.draterex.yyjk.beans;

/**
 * 医生提醒（zxindex.gl op=b，Gson 解析，字段名即 JSON 键）。
 */
public class DocAlertBean {

	/**
	 * No setters; Gson fills the fields by name, so renaming one stops it being parsed.
	 */
	private String expert;    //医生
	private String content;   //提醒内容
	private String ts;        //提醒时间

	public String getExpert() {
		return expert;
	}
	public String getContent() {
		return content;
	}
	public String getTs() {
		return ts;
	}
}
