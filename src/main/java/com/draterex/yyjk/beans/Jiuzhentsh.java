/*
 * Mutable data holder with ten String fields and two int fields, read and written only through
 * plain getters and setters and carrying no logic of its own.
 */
package com.draterex.yyjk.beans;

public class Jiuzhentsh {
	private String id;
	private String illinfo;
	private String press;
	/**
	 * press, sugar, temper and highw are Strings, so readings keep whatever text format they
	 * arrive in and must be parsed before any arithmetic.
	 */
	private String sugar;
	private String temper;
	private String highw;
	private String ts;
	/**
	 * This is an int rather than a boolean and stays 0 until set; the prompt text is held
	 * separately.
	 */
	private int isprompt;
	private String prompt;
	/**
	 * Also a primitive int, so it is 0 when missing from the source data.
	 */
	private int flag;
	private String userid;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIllinfo() {
		return illinfo;
	}
	public void setIllinfo(String illinfo) {
		this.illinfo = illinfo;
	}
	public String getPress() {
		return press;
	}
	public void setPress(String press) {
		this.press = press;
	}
	public String getSugar() {
		return sugar;
	}
	public void setSugar(String sugar) {
		this.sugar = sugar;
	}
	public String getTemper() {
		return temper;
	}
	public void setTemper(String temper) {
		this.temper = temper;
	}
	public String getHighw() {
		return highw;
	}
	public void setHighw(String highw) {
		this.highw = highw;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public int getIsprompt() {
		return isprompt;
	}
	public void setIsprompt(int isprompt) {
		this.isprompt = isprompt;
	}

	public String getPrompt() {
		return prompt;
	}
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
