/*
 * Serializable order record holding identity, contact and card fields, hospital and time values,
 * and int codes for sex, card type, state and source. Besides getters and setters, two methods
 * turn int codes into display labels: getStateName for state and idctypeName for cardtype.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

public class MdtOrder implements Serializable{
	/**
	 * A fixed serialVersionUID keeps objects serialized before a compatible field change readable
	 * afterwards.
	 */
	private static final long serialVersionUID = 1L;
	private  String id;
	private  String userid;
	private  String name;
	private  int sex;
	/**
	 * Codes 1 to 6 have a label in idctypeName; any other value shows as the empty string.
	 */
	private  int cardtype; 
	private  String phone;
	private  String cardno;
	private  String mdtid; 
	private  String mdtname; 
	private  String mdthosid; 
	private  String mdthosname;
	private  String appzjtime; 
	/**
	 * Decoded by getStateName; codes without a branch there fall back to the default label.
	 */
	private  int state;
	private  int source; 
	private  String ip;
	private  String ts; 
	private  String remark; 
	private String paytime;
	private String recordid;
	private String jztime;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public int getCardtype() {
		return cardtype;
	}
	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getMdtid() {
		return mdtid;
	}
	public void setMdtid(String mdtid) {
		this.mdtid = mdtid;
	}
	public String getMdtname() {
		return mdtname;
	}
	public void setMdtname(String mdtname) {
		this.mdtname = mdtname;
	}
	public String getMdthosid() {
		return mdthosid;
	}
	public void setMdthosid(String mdthosid) {
		this.mdthosid = mdthosid;
	}
	public String getMdthosname() {
		return mdthosname;
	}
	public void setMdthosname(String mdthosname) {
		this.mdthosname = mdthosname;
	}
	public String getAppzjtime() {
		return appzjtime;
	}
	public void setAppzjtime(String appzjtime) {
		this.appzjtime = appzjtime;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getStateName(){
		// The default label covers state 1, 0 and every code not tested below; for example, 9
		// gives "已提交". Each if tests a different value, so at most one matches and their order
		// does not matter.
		String sName ="已提交";
		if(state==2){
			sName="已受理";
		}
		if(state==3){
			sName="审核成功";
		}
		if(state==4){
			sName="审核失败";
		}
		if(state==5){
			sName="已缴费";
		}
		if(state==6){
			sName="已完成";
		}
		if(state==7){
			sName="已失效";
		}
		if(state==8){
			sName="已取消";
		}
		return sName;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getJztime() {
		return jztime;
	}
	public void setJztime(String jztime) {
		this.jztime = jztime;
	}
	public String getRecordid() {
		return recordid;
	}
	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	public String idctypeName(){
		// The nested conditionals map cardtype 1 to 6 to labels, for example 4 to "港澳台胞证"; 0, 7 or
		// any other code gives the empty string, never null.
		return cardtype==1 ? "身份证":(cardtype==2 ? "军官证" : (cardtype==3 ? "护照" :(cardtype==4 ? "港澳台胞证" :(cardtype==5 ? "医保卡" : (cardtype==6 ? "出生证" : "")))));
	}
	

}
