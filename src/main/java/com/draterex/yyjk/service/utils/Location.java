/*
 * Receives fixes from the Baidu location SDK through MyLocationListenner, stores them in the
 * private "Location" shared preferences, then sends empty message 0 to the handler given to the
 * constructor so the caller can read the stored values. A recognised city also gets a fixed cityId
 * string. NotifyLister vibrates when a position reminder fires, so mVibrator01 must be assigned
 * before any reminder arrives.
 */
package com.draterex.yyjk.service.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.ui.MyApp;

public class Location {
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer=null;
	public Vibrator mVibrator01;
	private Handler mHandle;
	private Activity activity;
	private RequestRunnable mRequestRunnable = null;
	private MyApp myApp = null;
	public TextView mTv;

	/**
	 * Casts the activity's application to MyApp, so this throws ClassCastException if the app's
	 * Application class is another type.
	 */
	public Location(Activity activity, Handler mHandle) {
		this.activity = activity;
		this.mHandle = mHandle;
		myApp = (MyApp) activity.getApplication();

	}
	

	/**
	 * 定位接口
	 * 
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("location", "" + location);
			// A null fix still sends message 0, the same message as a good fix, so the handler
			// cannot tell them apart from the message alone.
			if (location == null) {
				
				mHandle.sendEmptyMessage(0);
			} else {
				
					SharedPreferences sp = activity.getSharedPreferences("Location", activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					String city = location.getCity();
					String province = location.getProvince();
					String district = location.getDistrict();
					// With no city in the fix, only the placeholder "定位中" is written; coordinates
					// keep their old values and the handler gets no message.
					if(city==null){
						edit.putString("city", "定位中");
						edit.commit();
					}else{
						// Readers of these values must use these exact keys, including
						// "lontitude".
						edit.putString("lontitude", String.valueOf(location.getLongitude()));
						edit.putString("latitude", String.valueOf(location.getLatitude()));
						edit.putString("city", location.getCity());
						edit.putString("province", province);
						edit.putString("district", district);
						if(location.getCity()!=null){
							
							// Each city matches with or without the 市 suffix: "洛阳" and "洛阳市" both
							// store cityId "410300". A city outside this list writes no cityId, so
							// a cityId from an earlier fix stays in place.
							if(location.getCity().equals("郑州")||location.getCity().equals("郑州市")){
								edit.putString("cityId", "410100");
							}
							else if(location.getCity().equals("开封")||location.getCity().equals("开封市")){
								edit.putString("cityId", "410200");
							}
							else if(location.getCity().equals("洛阳")||location.getCity().equals("洛阳市")){
								edit.putString("cityId", "410300");
							}
							else if(location.getCity().equals("安阳")||location.getCity().equals("安阳市")){
								edit.putString("cityId", "410500");
							}
							else if(location.getCity().equals("濮阳")||location.getCity().equals("濮阳市")){
								edit.putString("cityId", "410900");
							}
							else if(location.getCity().equals("鹤壁")||location.getCity().equals("鹤壁市")){
								edit.putString("cityId", "410600");
							}
							else if(location.getCity().equals("新乡")||location.getCity().equals("新乡市")){
								edit.putString("cityId", "410700");
							}
							else if(location.getCity().equals("焦作")||location.getCity().equals("焦作市")){
								edit.putString("cityId", "410800");
							}
							else if(location.getCity().equals("三门峡")||location.getCity().equals("三门峡市")){
								edit.putString("cityId", "411200");
							}
							else if(location.getCity().equals("许昌")||location.getCity().equals("许昌市")){
								edit.putString("cityId", "411000");
							}
							else if(location.getCity().equals("漯河")||location.getCity().equals("漯河市")){
								edit.putString("cityId", "411100");
							}
							else if(location.getCity().equals("平顶山")||location.getCity().equals("平顶山市")){
								edit.putString("cityId", "410400");
							}
							else if(location.getCity().equals("南阳")||location.getCity().equals("南阳市")){
								edit.putString("cityId", "411300");
							}
							else if(location.getCity().equals("商丘")||location.getCity().equals("商丘市")){
								edit.putString("cityId", "411400");
							}
							else if(location.getCity().equals("周口")||location.getCity().equals("周口市")){
								edit.putString("cityId", "411600");
							}
							else if(location.getCity().equals("驻马店")||location.getCity().equals("驻马店市")){
								edit.putString("cityId", "411700");
							}
							else if(location.getCity().equals("信阳")||location.getCity().equals("信阳市")){
								edit.putString("cityId", "411500");
							}
							// All edits are committed before message 0 is sent, so the handler
							// finds the new values when it reads the preferences.
							edit.commit();
							mHandle.sendEmptyMessage(0);
						}


						
				}

			}

		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

		/**
		 * Writes only the coordinates and the city, so province, district and cityId keep the
		 * values from earlier fixes; a null result returns without notifying the handler.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			SharedPreferences sp = activity.getSharedPreferences("Location", activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();

			edit.putString("lontitude", String.valueOf(poiLocation.getLongitude()));
			edit.putString("latitude", String.valueOf(poiLocation.getLatitude()));
			edit.putString("city", poiLocation.getCity());
			edit.commit();
			mHandle.sendEmptyMessage(0);

		}
	}

	/**
	 * 位置提醒监听，触发时震动
	 * 
	 * 
	 */
	public class NotifyLister extends BDNotifyListener {
		@Override
		public void onNotify(BDLocation mlocation, float distance) {
			mVibrator01.vibrate(1000);
		}
	}

}
