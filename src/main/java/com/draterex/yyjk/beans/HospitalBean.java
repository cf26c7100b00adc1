/*
 * Adds detail texts to a hospital list row: natureName, kindName, phone, address, busline and
 * introduction. These sit on top of the inherited id, name and levelName, so the detail type keeps
 * every field of the list item.
 */
package com.draterex.yyjk.beans;

/**
 * 医院详情
 */
public class HospitalBean extends GetHospital {

	private String natureName;
	private String kindName;
	private String phone;
	private String address;
	private String busline;
	private String introduce;

	public String getNatureName() {
		return natureName;
	}

	public void setNatureName(String natureName) {
		this.natureName = natureName;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusline() {
		return busline;
	}

	public void setBusline(String busline) {
		this.busline = busline;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
