/*
 * Stand-in for the Baidu location SDK (outside code): a position-reminder listener. The app
 * subclasses it (service/utils/Location.NotifyLister) but never registers one, so the stand-in
 * never calls it.
 */
package com.baidu.location;

public abstract class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
