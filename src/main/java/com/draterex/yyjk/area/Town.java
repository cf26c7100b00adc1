/*
 * Holds a district's numeric id and name, written only through two setters.
 */
package com.draterex.yyjk.area;

/**
 * 区县
 */
public class Town {

	private int townId;
	private String name;

	public void setTownId(int townId) {
		this.townId = townId;
	}

	public void setName(String name) {
		this.name = name;
	}

}

