/*
 * A consultation department as a list item, adding seetime, fee, phone and introduction to the
 * inherited id and name.
 */
package com.draterex.yyjk.beans;

/**
 * 会诊科室；fee 以分计
 */
public class MdtDept extends GetBean {

	private static final long serialVersionUID = 1L;
	private String seetime;
	/**
	 * An int in fen; for example, 1500 is 15 yuan after dividing by 100, and the int keeps the
	 * amount exact.
	 */
	private int fee;
	private String phone;
	private String introduce;

	public String getSeetime() {
		return seetime;
	}

	public void setSeetime(String seetime) {
		this.seetime = seetime;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
