/*
 * Holds the logged-in user's profile: id, login name, name, phone, email, gender, age, ID type and
 * number, phone check state and pack. The id, login name, phone and pack fields have getters only,
 * so in this class only the other fields can be changed through setters.
 */
package com.draterex.yyjk.beans;

/**
 * 登录用户信息：登录返回的JSON对象（Gson解析）。gender、pack 是数字文本，调用方用 Integer.parseInt 读取。
 */
public class PUserinfo {

	private String id;
	private String logname;	//登录名（手机号）
	private String name;	//姓名
	private String phone;	//手机号
	private String email;
	private String gender;	//0女，1男
	private String age;
	private String idctype;	//证件类型 1..6
	private String idno;	//证件号，为空表示资料未完善
	/**
	 * A string, so "below 1" needs a parse or a string comparison; for example, "0".compareTo("1")
	 * is negative.
	 */
	private String active;	//手机校验状态，小于"1"为未校验
	private String pack;	//套餐：0无，1零元套餐，3五元套餐

	public String getId() {
		return id;
	}

	public String getLogname() {
		return logname;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPack() {
		return pack;
	}

}
