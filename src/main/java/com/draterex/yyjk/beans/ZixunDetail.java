/*
 * Carries one consultation message as plain properties; ZixunIUDS stores it in the zixundetail
 * table, whose columns match these fields one for one.
 */
package com.draterex.yyjk.beans;

/**
 * 咨询中的一条消息（提问或医生回复），pid 为所属咨询 Zixun 的 id。
 * fromdoc 0 = 用户发出，其他 = 医生发出；type 0 = answer 为文字，其他 = answer 为图片id。
 */
public class ZixunDetail {

	private String id;
	/**
	 * Links the message to its Zixun; ZixunIUDS.deleteZixun removes messages by this value.
	 */
	private String pid;
	private int type;
	private int fromdoc;
	private String answer;
	private int state;
	/**
	 * ZixunIUDS orders a consultation's messages by this text and then by storage order, so its
	 * format decides the order in which messages are shown.
	 */
	private String ts;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getFromdoc() {
		return fromdoc;
	}
	public void setFromdoc(int fromdoc) {
		this.fromdoc = fromdoc;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
}
