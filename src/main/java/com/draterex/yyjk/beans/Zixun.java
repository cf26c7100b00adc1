package com.draterex.yyjk.beans;

/**
 * 名医文字咨询（一次咨询），保存在本地 ZixunIUDS 中。
 * Built by hand from the server's consultation list (zindex.gl op=7), whose keys differ from the
 * field names: gender→sex, type→lx, descpt→content, image→img, expert→eid, userid→uid,
 * ename→uname.
 */
public class Zixun {

	/**
	 * This is the server's consultation id and the primary key of the local zixun table, so saving
	 * the same id again replaces the row.
	 */
	private String id;
	private int sex;         //性别
	private int age;         //年龄
	private int lx;          //咨询类型
	private String content;  //病情描述
	private String img;      //图片id
	private String eid;      //医生id
	private String uid;      //用户id
	private String uname;    //医生姓名
	/**
	 * Kept as text. The ZixunIUDS lists sort on it as a string, newest first.
	 */
	private String ts;       //咨询时间

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getLx() {
		return lx;
	}
	public void setLx(int lx) {
		this.lx = lx;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
}
