/*
 * Stand-in for the Baidu location SDK (outside code): a device whose position is a setting.
 * start() reports to the registered listeners, on the main thread, the location given by the
 * system property "yyjk.location" as "lat,lng,city[,province[,district]]"
 * (e.g. "34.75,113.62,郑州市"); province and district are null when not given. When the property
 * is unset or malformed, nothing is reported. stop() drops a report not yet delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			BDLocation location = readSetting();
			if (!started || location == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation readSetting() {
		String s = System.getProperty("yyjk.location");
		if (s == null) {
			return null;
		}
		String[] p = s.split(",");
		if (p.length < 3) {
			return null;
		}
		try {
			return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
					p[2].trim(), p.length > 3 ? p[3].trim() : null, p.length > 4 ? p[4].trim() : null);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
