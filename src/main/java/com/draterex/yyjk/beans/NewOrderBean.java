/*
 * Holds one record of seventeen String fields as a Serializable JavaBean, with a getter and setter
 * for each and no other logic. Nothing is validated or converted, so every value stays text that
 * callers must parse, including time and numeric-looking fields. Any field never set reads as
 * null.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

/**
 * 新建预约
 */
public class NewOrderBean implements Serializable {

	/**
	 * Every field is a String, so the bean can be written with Java serialization as it stands;
	 * adding a field of a non-serializable type would make serializing it fail.
	 */
	private String id;
	private String expert;
	private String hospital;
	private String hosdept;
	private String state;
	private String jzhsj;
	private String time;
	private String place;
	private String remind;
	private String content;

	private String xuhao;
	private String illinfo;
	private String press;
	private String sugar;
	private String temper;
	private String highw;
	/**
	 * flag is free-form text like the rest; no set of allowed values is enforced here.
	 */
	private String flag;

	/**
	 * Getters return the stored reference and setters store the argument as given, null included,
	 * so the last setter call wins.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getJzhsj() {
		return jzhsj;
	}

	public void setJzhsj(String jzhsj) {
		this.jzhsj = jzhsj;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getXuhao() {
		return xuhao;
	}

	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
