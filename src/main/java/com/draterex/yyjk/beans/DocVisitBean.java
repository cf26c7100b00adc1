package com.draterex.yyjk.beans;

/**
 * 复诊回访（zxindex.gl op=c，Gson 解析，字段名即 JSON 键）。
 * problem/ets 是医生的回访问题和时间，answer/ts 是用户的回复和时间；未回复时 ts 为 ""。
 */
public class DocVisitBean {

	private String id;
	private String userid;
	private String expert;    //医生
	private String problem;   //回访问题
	private String ets;       //回访时间
	private String answer;    //我的回复
	/**
	 * Empty rather than null when there is no reply, so test it with isEmpty, not a null check.
	 */
	private String ts;        //回复时间
	/**
	 * state is text and its values are not interpreted here.
	 */
	private String state;

	public String getId() {
		return id;
	}
	public String getUserid() {
		return userid;
	}
	public String getExpert() {
		return expert;
	}
	public String getProblem() {
		return problem;
	}
	public String getEts() {
		return ets;
	}
	public String getAnswer() {
		return answer;
	}
	public String getTs() {
		return ts;
	}
	public String getState() {
		return state;
	}
}
