/*
 * Adds the hospital level name to the inherited id and name.
 */
package com.draterex.yyjk.beans;

/**
 * 医院列表项
 */
public class GetHospital extends GetBean {

	private String levelName;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
}
