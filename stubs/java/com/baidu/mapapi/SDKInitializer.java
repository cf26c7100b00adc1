/*
 * Stand-in for the Baidu map SDK (outside code): SDK start-up. The stand-in map needs no set-up,
 * so this only notes that it was called.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
