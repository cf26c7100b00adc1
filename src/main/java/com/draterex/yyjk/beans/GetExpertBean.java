/*
 * Adds zhichName and goodat texts to the inherited id and name of a list row.
 */
package com.draterex.yyjk.beans;

/**
 * 科室专家列表项
 */
public class GetExpertBean extends GetBean {

	private String zhichName;
	private String goodat;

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
