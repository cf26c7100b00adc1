package com.draterex.yyjk.beans;

/**
 * 导医部位(疾病库 body 表的一行)
 */
public class GuideBody {
	private String id;
	private String name;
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
}
