package com.draterex.yyjk.service.ui;

import android.app.Application;

import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.util.Tool;

/**
 * Holds the login state of the running app: on (1 = logged in), the user, the DES session key and
 * the session cookie, plus the located city and the visit-reminder time being edited.
 */
public class MyApp extends Application {
	/**
	 * 0 means logged out and 1 means logged in. Nothing happens until setOn is called.
	 */
	private int on = 0;
	private PUserinfo userInfo;
	/**
	 * The session key and cookie are only held in this object's fields. Setting null clears them.
	 */
	private byte[] key;
	private String cookies;
	private String city;
	private String cityId;
	private String remindDate;
	private String remindTime;

	public int getOn() {
		return on;
	}

	public void setOn(int on) {
		this.on = on;
	}

	public PUserinfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(PUserinfo userInfo) {
		this.userInfo = userInfo;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getVersion() {
		// The version is read again through Tool on each call. It is not cached.
		return Tool.getVersionName(this);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(String remindDate) {
		this.remindDate = remindDate;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
}
