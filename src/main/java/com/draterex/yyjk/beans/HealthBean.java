/*
 * Holds a category's int id and name, written only through setters.
 */
package com.draterex.yyjk.beans;

/**
 * 健康分类
 */
public class HealthBean {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}

