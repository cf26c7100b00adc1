package com.draterex.yyjk.beans;

/**
 * 部位下的疼痛症状(疾病库 pain 表的一行)。id 是它的问题组号，第一步为 id+"01"。
 */
public class GuidePain {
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
