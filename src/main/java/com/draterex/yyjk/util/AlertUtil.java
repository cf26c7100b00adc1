/*
 * Schedules repeating broadcast alarms through AlarmManager and cancels them; each alarm fires a
 * PendingIntent aimed at a receiver class, first at the current time and then at a fixed interval.
 */
package com.draterex.yyjk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draterex.yyjk.dialog.AlarmReceiver;

import java.util.Calendar;

public class AlertUtil {
	/**
	 * 开启提醒服务
	 * 
	 * @param activity
	 */
	public static void openRemind(Context activity, String[] valuestr) {
		Intent intent = new Intent("android.alarm.familykit.actoin"); // 设定需要通知的BroadCastReceiver程序
		intent.putExtra("music", true); // 播放声音
		intent.setClass(activity, AlarmReceiver.class);
		// With request code 0 and flags 0, a later getBroadcast with an equal intent returns the
		// same PendingIntent, so calling again replaces the alarm instead of adding a second one.
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, 0);
		// 声明AlarmManager对象
		AlarmManager alarmManger = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// 设定为每小时运行
		alarmManger.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				60 * 60 * 1000, pi);

	}

	public static void openOneRemind(Context activity, Class<?> cl, String str) {
		Intent intent = new Intent("android.alarm.yuyue.action"); // 设定需要通知的BroadCastReceiver程序
		intent.putExtra("music", true); // 播放声音
		// The caller's class cl becomes the receiver that the broadcast is delivered to.
		intent.setClass(activity, cl);
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, 0);
		try {
			Calendar v_Calendar = Calendar.getInstance();
			v_Calendar.setTimeInMillis(System.currentTimeMillis());
			Log.d("content_time", System.currentTimeMillis() + "");
			AlarmManager v_Alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// 每分钟运行
			v_Alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60,
					pi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeRemind(Context activity, Class<?> cl, String str) {
		Intent intent = new Intent(activity, cl);
		// AlarmManager cancels alarms whose intent matches on action, class and data, ignoring
		// extras, so str and cl must equal what the alarm was scheduled with.
		intent.setAction(str);
		PendingIntent pi = PendingIntent.getBroadcast(activity, 0, intent, 0);
		// 取消Alarm
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
}
