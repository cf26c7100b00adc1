/*
 * Data holder for one step of a guided question flow: id, pain, content, the yesStep and noStep
 * values, an int flag and depart, each with a plain getter and setter.
 */
package com.draterex.yyjk.beans;

public class GuideStep {
    private String id;
    private String pain;
    private String content;
    /**
     * yesStep and noStep are plain Strings; nothing here links them to other GuideStep objects or
     * checks them.
     */
    private String yesStep;
    private String noStep;
    /**
     * As a primitive int, flag is 0 when it was never set or is absent from parsed data.
     */
    private int flag;
    private String depart;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPain() {
		return pain;
	}
	public void setPain(String pain) {
		this.pain = pain;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getYesStep() {
		return yesStep;
	}
	public void setYesStep(String yesStep) {
		this.yesStep = yesStep;
	}
	public String getNoStep() {
		return noStep;
	}
	public void setNoStep(String noStep) {
		this.noStep = noStep;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getDepart() {
		return depart;
	}
	public void setDepart(String depart) {
		this.depart = depart;
	}
    
    
}
