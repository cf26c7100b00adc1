/*
 * A family member: id, name, age, an int gender, ID type code and number, state and address. A
 * static helper turns an ID type code into its name.
 */
package com.draterex.yyjk.beans;

/**
 * 家庭成员（fastjson、Gson解析），键与 PUserinfo 相同。
 */
public class Person {

	/**
	 * Index 0 holds code 1, so every lookup subtracts one from the code.
	 */
	private static final String[] IDC_NAMES = { "身份证", "军官证", "护照", "港澳台胞证", "医保卡", "出生证" };

	private String id;
	private String name;
	private String age;
	/**
	 * An int here, unlike the text gender in PUserinfo.
	 */
	private int gender;		//0女，1男
	private String idctype;	//证件类型 1..6
	private String idno;
	private String state;
	private String addr;

	/**
	 * 证件类型代码转名称，如 "1" 为身份证，"6" 为出生证；未知代码原样返回。
	 */
	public static String idctypeName(String idctype) {
		try {
			// Parses and then shifts by one; for example, "2" gives index 1, which is 军官证.
			return IDC_NAMES[Integer.parseInt(idctype) - 1];
		} catch (RuntimeException e) {
			// Catches NumberFormatException for null or non-numeric codes and
			// ArrayIndexOutOfBoundsException for 0 or 7 and up; for example, "9" comes back as
			// "9".
			return idctype;
		}
	}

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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIdctype() {
		return idctype;
	}

	public void setIdctype(String idctype) {
		this.idctype = idctype;
	}

	public String getIdno() {
		return idno;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

}
