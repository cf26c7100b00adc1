/*
 * Stand-in for the Baidu location SDK (outside code): the callback a LocationClient reports its
 * fixes to, with the two methods the app's listeners implement.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String s, int i);
}
