/*
 * Read-only holder for one common disease's text sections. It has no setters or constructor, so
 * its fields can only be filled by field-level deserialization or reflection.
 */
package com.draterex.yyjk.beans;

/**
 * 常见病详情；basic 为 HTML 文本
 */
public class CommonDiseaseDetail {
	private String id;
	private String name;
	private String basic;
	private String symptom;
	private String danger;
	private String prevent;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getBasic() {
		return basic;
	}
	public String getSymptom() {
		return symptom;
	}
	public String getDanger() {
		return danger;
	}
	public String getPrevent() {
		return prevent;
	}
}
