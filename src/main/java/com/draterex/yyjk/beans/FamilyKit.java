/*
 * One home medicine-kit entry: name, start and end dates, quantity and unit, store, factroy, demo
 * and an int use flag. Each field has a plain getter and setter, and toString dumps every field in
 * one line.
 */
package com.draterex.yyjk.beans;

/**
 * 家庭药箱 entry: dates 'yyyy-MM-dd', num in units of numDw; use 1 = expiry reminder on.
 */
public class FamilyKit {
	private int id;
	private String name;
	/**
	 * Kept as 'yyyy-MM-dd' text; comparing two such strings lexically orders them by date, so
	 * month 03 sorts before month 11 of the same year.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Plain count with no unit of its own; numDw supplies the unit text.
	 */
	private int num;
	private String numDw;
	private String store;
	private String factroy;
	private String demo;
	private int use;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getNumDw() {
		return numDw;
	}

	public void setNumDw(String numDw) {
		this.numDw = numDw;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getFactroy() {
		return factroy;
	}

	public void setFactroy(String factroy) {
		this.factroy = factroy;
	}

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public int getUse() {
		return use;
	}

	public void setUse(int use) {
		this.use = use;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order; null texts appear as "null" because of string
		// concatenation.
		return "FamilyKit [id=" + id + ",name=" + name + ",startDate=" + startDate
				+ ",endDate=" + endDate + ",num=" + num + ",numDw=" + numDw + ",store=" + store
				+ ",factroy=" + factroy + ",demo=" + demo + ",use=" + use + "]";
	}

}
