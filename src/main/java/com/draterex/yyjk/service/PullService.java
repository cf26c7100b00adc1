/*
 * Polls the server every ten seconds for the logged-in user's pending messages and turns each one
 * into a system notification. onStart starts the single polling thread, which calls
 * checkNotificationFromServer and passes any non-empty reply to launchNotification. onDestroy
 * clears flag and interrupts the thread to stop it. The leading digit of each message picks the
 * screen opened on click and the notification id, and types 5 to 8 also increment the static
 * counters a to d.
 */
package com.draterex.yyjk.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.AskMainActivity;
import com.draterex.yyjk.service.ui.IndexActivity;
import com.draterex.yyjk.service.ui.ManagerActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;

public class PullService extends Service {
	private NotificationManager mManager;
	private Notification mNotification;
    private MyApp myApp;
	/**
	 * Volatile so the polling thread sees the false that onDestroy writes on the main thread.
	 */
	private volatile boolean flag=true;
	/**
	 * Held so that onStart, which runs for every startService call, starts the thread only once,
	 * and so that onDestroy can interrupt it.
	 */
	private UpdateNotificationThread pollThread;
	
	public static ArrayList<String> list=new ArrayList<String>();
	
	public static final int TYPE_DEFAULT_0=0;
	public static final int TYPE_DEFAULT_1=1;
	public static final int TYPE_DEFAULT_2=2;
	public static final int TYPE_DEFAULT_3=3;
	public static final int TYPE_DEFAULT_4=4;
	public static final int TYPE_DEFAULT_5=5;
	public static final int TYPE_DEFAULT_6=6;
	public static final int TYPE_DEFAULT_7=7;
	
	// 新消息计数（类型5..8），读到数据的界面清零：a 系统回复，b 医生回复，c 复诊回访，d 医生提醒
	public static int a, b, c, d;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding returns no interface.
		return null;
	}
	
	@Override
	public void onCreate(){
		// Built once per instance; launchNotification reuses and changes this one Notification
		// object for every message.
		initNotifiManager();
	}
	
	@Override
	public void onStart(Intent intent,int startId){
		// Set before the thread starts, because checkNotificationFromServer passes myApp to
		// HttpUtil.
		myApp=(MyApp) getApplication();
		if(pollThread==null){
			pollThread=new UpdateNotificationThread();
			pollThread.start();
		}
	}
	
	class UpdateNotificationThread extends Thread{
		@SuppressWarnings("static-access")
		@Override
		public void run(){
			// The loop polls every 10 seconds until onDestroy sets flag to false. Only one polling
			// thread is started per service instance.
			while(flag){
				try {
					Thread.sleep(10*1000);
				} catch (InterruptedException e) {
					// An interrupt from onDestroy ends the sleep early, and the flag check below
					// then exits the loop.
					e.printStackTrace();
				}
				// Checked again after sleeping, so a service destroyed during the sleep makes no
				// further request.
				if(!flag){
					break;
				}
				String result=checkNotificationFromServer();
				Log.d("username", result);
				// An empty reply, which is also what a failed request returns, an empty JSON
				// array, and a reply starting with '0' produce no notification.
				if(!"".equals(result)&&!"[]".equals(result)&&result.charAt(0)!='0'){
					try {
						launchNotification(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
    Notification.Builder builder;
	
	@SuppressLint("NewApi") 
	private void initNotifiManager() {
		mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个Notification 
		int icon=R.drawable.app_logo;
		mNotification = new Notification();
		builder = new Notification.Builder(getApplicationContext());
		mNotification.icon = icon; //图标
		CharSequence tickerText = "Hello";
		// Overwritten by launchNotification before any notify call.
		mNotification.tickerText = tickerText;//提示文本
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		mNotification.defaults |= Notification.DEFAULT_ALL;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除
	}

	//data来自远程的数据集，根据具体情况作相应的判断
	private void launchNotification(String data) {
		//更新notification
		mNotification.when = System.currentTimeMillis();
		mNotification.tickerText = "【预约健康】您有新消息"; 
		
		JSONArray jsonArray=JSONArray.parseArray(data);
		for (int i = 0; i < jsonArray.size(); i++) {
			String jsonStr=jsonArray.getString(i);
			// Null or empty entries are skipped because substring(0, 1) below would throw on an
			// empty string.
			if(jsonStr==null||jsonStr.length()==0){
				continue;
			}
			
			PendingIntent contentIntent ;
			// The first character selects the branch, and type N is posted with notification id
			// N-1. Each type therefore has its own slot, and a newer message of the same type
			// replaces the older one. Characters other than 1 to 8 are ignored.
			if("1".equals(jsonStr.substring(0, 1))){
	    		Intent intent = new Intent(getApplicationContext(), ManagerActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT means intents for the same activity
				// share one PendingIntent; for example, types 5 to 8 all reuse the IndexActivity
				// one.
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				if(Build.VERSION.SDK_INT >= 16){//调用build方法/4.1以上 
					builder.setContentText("【预约健康】您有会员套餐消息").build();
				}
				mManager.notify(0, mNotification);
	    	}else if("2".equals(jsonStr.substring(0, 1))){
	    		Intent intent = new Intent(getApplicationContext(), AskMainActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(1, mNotification);
	    	}else if("3".equals(jsonStr.substring(0, 1))){
	    		Intent intent = new Intent();
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(2, mNotification);
	    	}else if("4".equals(jsonStr.substring(0, 1))){
	    		Intent intent = new Intent();
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(3, mNotification);
	    	}else if("5".equals(jsonStr.substring(0, 1))){
	    		// a to d are static, so they are shared across instances and keep their values while
	    		// the process lives; the screens that show the data reset them.
	    		a++;
	    		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(4, mNotification);
	    	}else if("6".equals(jsonStr.substring(0, 1))){
	    		b++;
	    		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(5, mNotification);
	    	}else if("7".equals(jsonStr.substring(0, 1))){
	    		c++;
	    		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(6, mNotification);
	    	}else if("8".equals(jsonStr.substring(0, 1))){
	    		d++;
	    		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				mManager.notify(7, mNotification);
	    	}
		}
	}
	
	/**
	 * Returns the raw reply, or an empty string when the request throws, which the polling loop
	 * treats as nothing new.
	 */
	private String checkNotificationFromServer() {
		String result="";
		String name="";
		SharedPreferences user=getSharedPreferences("login_user",MODE_PRIVATE);
		// Without a saved username, the id parameter is sent empty.
		if(user.getString("username", null)!=null){
			name=user.getString("username", null);
		}
		try {
			result=HttpUtil.httpGet(AppConstants.IP+"ntfindex.gl?op=6&id="+name, null, myApp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onDestroy(){
		// Clearing flag before interrupting makes sure the woken thread sees it and leaves the
		// loop.
		flag=false;
		if(pollThread!=null){
			pollThread.interrupt();
		}
		super.onDestroy();
	}
}
