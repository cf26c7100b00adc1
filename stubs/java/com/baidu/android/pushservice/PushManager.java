/*
 * Stand-in for the Baidu push SDK (outside code): a push service with no server. startWork binds
 * the app's own receiver: it sends the app (by its package) the broadcast
 * com.baidu.android.pushservice.action.RECEIVE, which the manifest routes to the app's
 * PushMessageReceiver subclass, whose onReceive then calls onBind(context, 0, appid, userId,
 * channelId, requestId) with made-up ids. No messages or notifications ever arrive.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
	private static final Map<Integer, CustomPushNotificationBuilder> builders =
			new HashMap<Integer, CustomPushNotificationBuilder>();

	/** loginType 0 means apiKey is the app's API key; the stand-in accepts any. */
	public static void startWork(Context context, int loginType, String apiKey) {
		String pkg = context.getPackageName();
		String seed = pkg + "|" + apiKey;
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(pkg);
		intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
		intent.putExtra("appid", String.valueOf(Math.abs((long) apiKey.hashCode()) % 10000000L));
		intent.putExtra("userId", String.valueOf(Math.abs((long) seed.hashCode())));
		intent.putExtra("channelId", String.valueOf(Math.abs((long) seed.hashCode() * 31L + 7L)));
		intent.putExtra("requestId", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	/** Kept only; the stand-in shows no notifications. */
	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		synchronized (builders) {
			builders.put(id, builder);
		}
	}
}
