/*
 * Serializable holder for one medicine reminder entry. It can be created empty and filled through
 * setters, or built with the seven-argument constructor. toString prints the constructor's fields
 * for logging.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

public class MedicineRemindDetailBean implements Serializable{
	private int id;
	/**
	 * pid is a long while id is an int, so the two are not interchangeable without a cast.
	 */
	private long pid;
	private String mname;
	private String howuse;
	private int count;
	private String unitecount;
	private String taketime;
	/**
	 * num is not among the constructor arguments and stays 0 until setNum is called.
	 */
	private int  num;

	public MedicineRemindDetailBean() {
	}

	/**
	 * Every field except num is set here; num keeps its default of 0.
	 */
	public MedicineRemindDetailBean(int id,long pid,String mname,
			String howuse,int count,String unitecount,String taketime) {
		this.id=id;
		this.pid=pid;
		this.mname=mname;
		this.howuse=howuse;
		this.count=count;
		this.unitecount=unitecount;
		this.taketime=taketime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getHowuse() {
		return howuse;
	}

	public void setHowuse(String howuse) {
		this.howuse = howuse;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUnitecount() {
		return unitecount;
	}

	public void setUnitecount(String unitecount) {
		this.unitecount = unitecount;
	}

	public String getTaketime() {
		return taketime;
	}

	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		// num is left out of the text, so two beans that differ only in num print identically.
		return "MedicineRemindDetailBean [id=" + id + ",pid=" + pid
				+ ",mname=" + mname + ",howuse=" + howuse
				+ ",count=" + count + ",unitecount=" + unitecount
				+ ",taketime=" + taketime + "]";
	}

}
