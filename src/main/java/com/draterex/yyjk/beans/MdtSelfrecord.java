/*
 * Serializable record with eleven String fields and plain accessors. Equality and the hash code
 * come from id alone, which lets equals-based lookups in lists and hash-based sets treat two
 * copies of the same record as one.
 */
package com.draterex.yyjk.beans;

import java.io.Serializable;

public class MdtSelfrecord implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String userid;
	private String jztime; 
	private String jzhospital; 
	private String jzdept;
	private String jzdoctor; 
	private String illdesc;
	private String checkitems; 
	private String checkresult;
	private String ts;
	private String remark;
	
	public String getId() {
		return id;
	}
	/**
	 * Changing the id of a record already stored in a hash-based set changes its hash code, so
	 * take it out before calling this.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getJztime() {
		return jztime;
	}
	public void setJztime(String jztime) {
		this.jztime = jztime;
	}
	public String getJzhospital() {
		return jzhospital;
	}
	public void setJzhospital(String jzhospital) {
		this.jzhospital = jzhospital;
	}
	public String getJzdept() {
		return jzdept;
	}
	public void setJzdept(String jzdept) {
		this.jzdept = jzdept;
	}
	public String getJzdoctor() {
		return jzdoctor;
	}
	public void setJzdoctor(String jzdoctor) {
		this.jzdoctor = jzdoctor;
	}
	public String getIlldesc() {
		return illdesc;
	}
	public void setIlldesc(String illdesc) {
		this.illdesc = illdesc;
	}
	public String getCheckitems() {
		return checkitems;
	}
	public void setCheckitems(String checkitems) {
		this.checkitems = checkitems;
	}
	public String getCheckresult() {
		return checkresult;
	}
	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * 同一份病历(id 相同)即相等：病历列表按此增删已选的病历
	 */
	@Override
	public boolean equals(Object o) {
		// Only a non-null id on this object can produce true; every other field is ignored, so two
		// records with the same id but different details are equal, and instanceof lets a subclass
		// instance match too.
		return o instanceof MdtSelfrecord && id != null && id.equals(((MdtSelfrecord) o).id);
	}
	@Override
	public int hashCode() {
		// The hash uses the same id as equals, so equal records share a hash code; a null id
		// hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
	
	
}
