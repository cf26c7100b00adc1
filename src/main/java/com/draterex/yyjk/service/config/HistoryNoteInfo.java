/*
 * A plain record for one call-history entry, holding an id, caller name, content, time text and a
 * count, each set through its own setter.
 */
package com.draterex.yyjk.service.config;

/**
 * 通话记录
 */
public class HistoryNoteInfo {

	private int id;
	private String callName;
	private String content;
	private String time;
	private int num;

	public void setId(int id) {
		this.id = id;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setNum(int num) {
		this.num = num;
	}

}

