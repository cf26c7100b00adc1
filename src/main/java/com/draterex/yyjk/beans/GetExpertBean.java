package com.draterex.yyjk.beans;

/**
 * 科室专家列表项
 */
public class GetExpertBean {

	private String id;
	private String name;
	private String zhichName;
	private String goodat;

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

	public String getZhichName() {
		return zhichName;
	}

	public void setZhichName(String zhichName) {
		this.zhichName = zhichName;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}
}
