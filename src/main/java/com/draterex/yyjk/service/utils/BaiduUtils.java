package com.draterex.yyjk.service.utils;

/**
 * 百度推送用到的会话信息：推送回调里的请求用这里保存的 JSESSIONID。
 */
public class BaiduUtils {

	/**
	 * 推送服务的 API Key 不随代码提供，这里只是占位文字，换成自己申请的 Key 才能真正推送。
	 */
	private static final String API_KEY = "BAIDU_PUSH_API_KEY_PLACEHOLDER";

	private static String cookie;

	public static String getCookie() {
		return cookie;
	}

	public static void setCookie(String cookie) {
		BaiduUtils.cookie = cookie;
	}

	public static String getApikey() {
		return API_KEY;
	}

}
