/*
 * Extends the id-and-name list item with a disease's diagnosis, description, symptom, cure,
 * prevention and departments texts. All of these are strings with plain getters and setters, so
 * one type carries both the short row and the full entry.
 */
package com.draterex.yyjk.beans;

/**
 * 疾病信息(疾病搜索列表与详情)
 */
public class DiseaseBean extends GetBean {
	/**
	 * Serializable comes from GetBean; a fixed id keeps serialized copies readable after
	 * compatible edits to this class.
	 */
	private static final long serialVersionUID = 1L;
	private String diagnose;
	private String description;
	private String symptom;
	private String cure;
	private String prevent;
	private String depts;
	public String getDiagnose() {
		return diagnose;
	}
	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getSymptom() {
		return symptom;
	}
	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}
	public String getCure() {
		return cure;
	}
	public void setCure(String cure) {
		this.cure = cure;
	}
	public String getPrevent() {
		return prevent;
	}
	public void setPrevent(String prevent) {
		this.prevent = prevent;
	}
	public String getDepts() {
		return depts;
	}
	public void setDepts(String depts) {
		this.depts = depts;
	}
}
