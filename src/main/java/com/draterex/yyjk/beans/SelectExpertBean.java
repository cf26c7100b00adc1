/*
 * Carries one expert row as seven String fields and two int counters, each with a plain getter and
 * setter and no checks. Unlike NewOrderBean, it does not implement Serializable.
 */
package com.draterex.yyjk.beans;

public class SelectExpertBean {

	private String id;
	private String name;
	private String hashao;
	private String goodat;
	private String ksname;
	private String zhich;
	private String introduce;
	/**
	 * The two int counters default to 0 when never set, while the String fields default to null,
	 * so a missing count looks the same as a real zero.
	 */
	private int score;//总评分
	private int ghnum;//挂号数

	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getGhnum() {
		return ghnum;
	}
	public void setGhnum(int ghnum) {
		this.ghnum = ghnum;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getKsname() {
		return ksname;
	}
	public void setKsname(String ksname) {
		this.ksname = ksname;
	}
	public String getZhich() {
		return zhich;
	}
	public void setZhich(String zhich) {
		this.zhich = zhich;
	}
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
	public String getHashao() {
		return hashao;
	}
	public void setHashao(String hashao) {
		this.hashao = hashao;
	}
	public String getGoodat() {
		return goodat;
	}
	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}
}
