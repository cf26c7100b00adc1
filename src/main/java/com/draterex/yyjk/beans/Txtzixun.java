/*
 * Holds one text consultation as plain properties: the asker and expert, the patient's gender, age
 * and area, illness history, medication and report notes, the question and reply, a numeric state,
 * and the ask and reply times. Gson fills it by matching JSON keys to these field names, and
 * fastjson fills it through the setters, so renaming a field or setter changes which key is read.
 */
package com.draterex.yyjk.beans;

/**
 * 文字咨询（fastjson、Gson解析）
 */
public class Txtzixun {

	private String id;
	private String userid;
	private String expert;
	private String title;
	private int gender;	//0女，1男
	/**
	 * Int fields stay 0 when their key is missing from the JSON, so gender, age and state then
	 * read as 0, and gender 0 cannot be told apart from female.
	 */
	private int age;
	private String area;
	private String sicktime;	//患病时间
	private String drugused;	//用药情况
	private String report;	//检查报告
	private String problem;	//问题
	private String answer;	//医生回复
	private int state;
	/**
	 * Both times are kept as the server's strings; nothing here parses them.
	 */
	private String ts;	//提问时间
	private String ets;	//回复时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSicktime() {
		return sicktime;
	}

	public void setSicktime(String sicktime) {
		this.sicktime = sicktime;
	}

	public String getDrugused() {
		return drugused;
	}

	public void setDrugused(String drugused) {
		this.drugused = drugused;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getEts() {
		return ets;
	}

	public void setEts(String ets) {
		this.ets = ets;
	}

}

