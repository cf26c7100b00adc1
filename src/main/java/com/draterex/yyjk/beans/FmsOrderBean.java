/*
 * Holds one phone consultation order with a named doctor: order id, doctor, hospital and
 * department, time slot, fee, status text, payment and call times, the number called and the call
 * length. Every field has a plain getter and setter, so a JSON binder can fill it by field name or
 * by setter.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

/**
 * 名医电话（语音）咨询订单（fmsindex.gl op=b / op=g，fastjson 或 Gson 解析，字段名即 JSON 键）。
 * Serializable because the order is handed to SelectPayMethodsActivity as an extra.
 */
public class FmsOrderBean implements Serializable {

	/**
	 * A fixed id keeps an order serialized by one build readable after compatible edits to this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String id;          //订单号
	private String expert;      //医生
	private String hospital;    //医院
	private String hosdept;     //科室
	private String zxtime;      //咨询时间段
	/**
	 * A double in yuan; for example, 0.1 + 0.2 gives 0.30000000000000004, so sums need rounding
	 * before they are shown.
	 */
	private double fee;         //咨询费（元）
	/**
	 * 已支付 / 未支付 / 已完成
	 */
	private String stateName;   //订单状态
	private String payts;       //支付时间
	private String telts;       //通话时间
	private String uphone;      //通话号码
	/**
	 * Whole minutes as an int; it reads 0 until set.
	 */
	private int minutes;        //通话时长（分钟）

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
	public String getZxtime() {
		return zxtime;
	}
	public void setZxtime(String zxtime) {
		this.zxtime = zxtime;
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getPayts() {
		return payts;
	}
	public void setPayts(String payts) {
		this.payts = payts;
	}
	public String getTelts() {
		return telts;
	}
	public void setTelts(String telts) {
		this.telts = telts;
	}
	public String getUphone() {
		return uphone;
	}
	public void setUphone(String uphone) {
		this.uphone = uphone;
	}
	public int getMinutes() {
		return minutes;
	}
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
