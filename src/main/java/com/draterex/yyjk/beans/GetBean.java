package com.draterex.yyjk.beans;

/**
 * 编号和名称列表项：城市、区县、常见病
 */
public class GetBean {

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
