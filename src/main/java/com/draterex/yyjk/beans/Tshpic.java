package com.draterex.yyjk.beans;

/**
 * 就诊提示的报告/心电图图片, parsed with fastjson from cellindex.gl op=b (field names are the JSON
 * keys). kind 1 = 心电图, 2 = 报告.
 */
public class Tshpic {
	private String id;
	private String path;
	/**
	 * An absent kind key leaves 0, which means neither 心电图 nor 报告.
	 */
	private int kind;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

}
