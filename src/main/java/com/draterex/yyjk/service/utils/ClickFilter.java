package com.draterex.yyjk.service.utils;

/**
 * 防止重复点击
 */
public class ClickFilter {

	private static final long INTERVAL = 1000;
	private static long lastClickTime = 0;

	/**
	 * 距上次点击不到1秒时返回 true（本次点击应忽略）
	 */
	public static boolean filter() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
