/*
 * Extends GetBean with one extra plain property, the department's phone number.
 */
package com.draterex.yyjk.beans;

/**
 * 咨询用的医院科室：编号、名称和电话
 */
public class SelectDepartBean extends GetBean {

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
