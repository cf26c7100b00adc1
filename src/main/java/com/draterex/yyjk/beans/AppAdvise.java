/*
 * Carries one feedback item: the user's title and advice, the reply, who asked, which app, a
 * numeric state, and the times of asking and answering, all through plain getters and setters.
 */
package com.draterex.yyjk.beans;

/**
 * 意见反馈及系统回复（fastjson解析）
 */
public class AppAdvise {

	private String id;
	private String appid;
	private String title;	//标题
	private String advise;	//建议
	private String answer;	//回复
	private String userid;
	/**
	 * An int with no meaning fixed in this class; it reads 0 until set.
	 */
	private int state;
	private String ts;	//提问时间
	/**
	 * The reply time, paired with answer just as ts is paired with advise.
	 */
	private String sts;	//回复时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdvise() {
		return advise;
	}

	public void setAdvise(String advise) {
		this.advise = advise;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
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

	public String getSts() {
		return sts;
	}

	public void setSts(String sts) {
		this.sts = sts;
	}

}

