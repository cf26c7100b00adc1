/*
 * Adds detail fields for one expert to the list-row fields inherited from GetExpertBean and
 * GetBean: id, name, zhichName and goodat. Every added field is a string with a plain getter and
 * setter, including xueli, guahaofei and voicecode.
 */
package com.draterex.yyjk.beans;

/**
 * 专家详情；gender 为 "1" 是男，age、workyear 为 "0" 时不显示
 */
public class ExpertBean extends GetExpertBean {

	private String gender;
	/**
	 * Stored as text, so the "0" test in the class comment must compare strings, not numbers;
	 * workyear works the same way.
	 */
	private String age;
	private String xueli;
	private String workyear;
	private String guahaofei;
	private String voicecode;
	private String introduce;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getXueli() {
		return xueli;
	}

	public void setXueli(String xueli) {
		this.xueli = xueli;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getGuahaofei() {
		return guahaofei;
	}

	public void setGuahaofei(String guahaofei) {
		this.guahaofei = guahaofei;
	}

	public String getVoicecode() {
		return voicecode;
	}

	public void setVoicecode(String voicecode) {
		this.voicecode = voicecode;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
