/*
 * Plain data holder for one doctor's detail record. Every field, including age, is kept as a
 * String and reached through a matching getter and setter, with no checks or conversion. Together
 * with its default constructor, this lets a bean mapper such as the Class-based parse helpers fill
 * it field by field.
 */
package com.draterex.yyjk.beans;

public class FamousDocDetailBean {
	/**
	 * There is no equals or hashCode override, so two beans with the same id are still distinct
	 * objects in lists and sets.
	 */
	private String id;
	private String name;
	/**
	 * Age is text, not a number, so callers must parse it and be ready for null or non-numeric
	 * values.
	 */
	private String age;
	private String gender;
	private String goodat;
	private String zixunfei;
	private String zxtime;
	private String hospital;
	private String hosdept;
	//职称
	private String zhichName;
	private String introduce;

	//语音短信
	private String voicecode;
	//是否在线
	private String online;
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
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getGoodat() {
		return goodat;
	}
	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getZixunfei() {
		return zixunfei;
	}
	public void setZixunfei(String zixunfei) {
		this.zixunfei = zixunfei;
	}
	public String getZxtime() {
		return zxtime;
	}
	public void setZxtime(String zxtime) {
		this.zxtime = zxtime;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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
	public String getZhichName() {
		return zhichName;
	}
	public void setZhichName(String zhichName) {
		this.zhichName = zhichName;
	}
	public String getVoicecode() {
		return voicecode;
	}
	public void setVoicecode(String voicecode) {
		this.voicecode = voicecode;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
}
