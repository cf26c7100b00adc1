/*
 * Shows a splash screen while startup work runs, then opens the guide pager on first launch or the
 * index screen otherwise. onCreate reads the first-launch flag, starts the Baidu location client,
 * loads the disease database on a worker thread and starts the splash animation. With a network,
 * the end of the animation sends a version request whose reply reaches xHandler, which either
 * shows an update dialog or navigates. Without a network, the end of the animation navigates
 * directly. Location results are handled by _Handler, which copies the saved city into MyApp.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.draterex.yyjk.base.SystemSetting;
import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.utils.Location;
import com.draterex.yyjk.ui.R;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends SuperActivity {
	private ImageView mSplashItem_iv = null;
	/**
	 * Both version fields start equal, so the offline path in openNewActicity, which never
	 * requests a version, sees them match and navigates.
	 */
	private String appVersion = "1.0";
	private String newVersion = "1.0";
	/**
	 * The "name" field of the version reply, shown as the feature text in the update dialog.
	 */
	private String newType;
	private  MyApp  myApp;
	private LocationClient mLocClient;
	//判断是不是首次登录
	private boolean IsFirstIn = false;

	//就只有在判断为有网络的情况下会调用startRunnable方法
	private RequestGetRunnable mRequestRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_view);
		// Must run first, because every navigation path here branches on IsFirstIn.
		checkIsFirstIn();
		if(!isHasNetWork){
			Toast.makeText(this, "请设置网络,成功后重启客户端", Toast.LENGTH_SHORT).show();
		}
		myApp = (MyApp)getApplication();
		mLocClient = new LocationClient(getApplicationContext());
		// _Handler is handed to the Location helper; its message 0 reads the city saved in the
		// "Location" preferences.
		myListener = new Location(this,_Handler).myListener;
		//注册监听函数
		mLocClient.registerLocationListener(myListener);
		// The option has to be set before start() so the first fix uses the chosen mode and
		// coordinate type.
		setLocationOption();
		mLocClient.start();
		//初始化查询病情数据库
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				DiseaseDB diseaseDb = new DiseaseDB(LoadingActivity.this);
				diseaseDb.readDiseaseDB(LoadingActivity.this);
			}
		});
		thread.start();
		initCompant();
		setInitData();		  
	}

	/**
	 * With a network, the version request starts only when the splash animation ends, so the
	 * splash always plays fully first; without one, openNewActicity handles the animation end.
	 */
	private void initCompant() {
		if(isHasNetWork){
			mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);
			Animation translate = AnimationUtils
					.loadAnimation(LoadingActivity.this, R.anim.splash_loading);
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					startRunnable(0);
				}
			});
			mSplashItem_iv.setAnimation(translate);
		}else{
			openNewActicity();
		}
	}
	
	/**
	 * .无网络逻辑   
	 * 1.如果非第一次，直接进activity【提示设置网络 】
	 * 2.是第一次进入activity 【提示设置网络】
	 */
	private void openNewActicity() {
		mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);
		Animation translate = AnimationUtils
				.loadAnimation(LoadingActivity.this, R.anim.splash_loading);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Offline, no reply ever updates the versions, so both still hold "1.0" and this
				// branch is taken; if they differed, the animation would end without navigating.
				if (appVersion.equals(newVersion)){
					if (IsFirstIn) {
						openActivity(ViewPagerActivity.class);
					} else {
						openActivity(IndexActivity.class);
					}
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				} 
			}
		});
		mSplashItem_iv.setAnimation(translate);
		
	}
	
	public void setInitData(){
		// Mode 0 is MODE_PRIVATE; setNoLogin is called on SystemSetting over these preferences on
		// every launch.
		SharedPreferences sp = getSharedPreferences("phone_info", 0);
		SystemSetting settings = new SystemSetting(sp);
		settings.setNoLogin();
	}

	/**
	 * 设置精度
	 */
	private void setLocationOption()
	{
		LocationClientOption option = new LocationClientOption();
		// With a network, high-accuracy mode is used; offline, only device sensors are used.
		if(isHasNetWork){
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
		}else{
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		}
		option.setCoorType("bd09ll");//百度经纬度坐标系
		option.setAddrType("all");//显示地址信息
		option.SetIgnoreCacheException(true);//过滤gps网络定位失败后偶尔会有的>14的错误信息
		mLocClient.setLocOption(option);//将设置的option传入
	}

	/**
	 * For message 0, the city defaults to "定位中" when none is saved, and every "市" is removed, so
	 * "北京市" becomes "北京". cityId defaults to "".
	 */
	public Handler _Handler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what){
			case 0:
				SharedPreferences sp = getSharedPreferences("Location", 0);
				String city = sp.getString("city", "定位中");
				city = city.replace("市", "");
				myApp.setCity(city);
				myApp.setCityId(sp.getString("cityId", ""));
				Toast.makeText(LoadingActivity.this, "位置定位到" + city, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	public BDLocationListener myListener;
	/**
	 * Only type 0 builds a request, for the version endpoint with its reply going to xHandler; any
	 * other type starts a thread over whatever mRequestRunnable already holds.
	 */
	private void startRunnable(int type ){
		if(type == 0){
			mRequestRunnable = new RequestGetRunnable(AppConstants.IP + "phoneindex.gl?op=h&id=1001", null, myApp, xHandler);
		}
		Thread  mThread = new Thread(mRequestRunnable);
		mThread.start();
	}
	/**
	 * 0x80 carries the reply body as a String; any other code falls to default and navigates as if
	 * the app were up to date.
	 */
	final Handler xHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0x80:// 内容
				String str = (String) msg.obj;
				// A body that is not a JSON object counts as no new version.
				JSONObject json = null;
				try {
					json = JSONObject.parseObject(str);
				} catch (Exception e) {
					json = null;
				}
				// If the body does not parse as a JSON object, json is null and newVersion falls
				// back to the app version, so the comparison below matches and navigation
				// proceeds.
				newVersion = json != null ? json.getString("id") : myApp.getVersion();
				appVersion = myApp.getVersion();   
				newType = json != null ? json.getString("name") : null;
				if (!newVersion.equals(appVersion)) {
					showUpdateDialog(appVersion, newVersion,newType);
				} else {
					try {
						// xHandler is created with the activity on the main thread, so this
						// two-second pause holds the splash on screen and blocks that thread.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (IsFirstIn) {
						openActivity(ViewPagerActivity.class);
					} else {
						openActivity(IndexActivity.class);
					}
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
				break;
				// Used for failure codes from the request runnable, which navigate the same way as
				// an up-to-date reply.
				default:{
					if (IsFirstIn) {
						openActivity(ViewPagerActivity.class);
					} else {
						openActivity(IndexActivity.class);
					}
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
				}
					
			}
		}
	};

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. "Download now" opens the
	 * download address through ACTION_VIEW and leaves this activity open. "Later" always goes to
	 * IndexActivity, even on a first launch.
	 */
	@SuppressWarnings("deprecation")
	private void showUpdateDialog(String oldVersion, String version,
			String msg) {
		// 弹出信息框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoadingActivity.this);
		builder.setTitle("更新(当前版本 " + oldVersion + ")");
		builder.setMessage("版本 " + version + " 新特性：\n" + msg);
		builder.setCancelable(false);
		// 设置并添加按钮
		builder.setPositiveButton("立刻下载",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// 设置行动
						intent.setAction("android.intent.action.VIEW");
						// 设置内容地址
						Uri content_url = Uri.parse(AppConstants.IP
								+ "phoneindex.gl?op=j&id=1001");
						intent.setData(content_url);
						startActivity(intent);
						// 关闭对话框
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("稍后下载",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openActivity(IndexActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						finish();
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	// 收到消息后跳转到引导页或首页
	final Handler hendle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(getLocalClassName(), "" + msg);
			if (IsFirstIn) {
				openActivity(ViewPagerActivity.class);
			} else {
				openActivity(IndexActivity.class);
			}
			finish();
		}
	};

	// 处理更新
	final Handler mHandlerDialog = new Handler() {
		// Code 1 closes this activity; code 2 returns without action.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finish();
				return;
			} else if (msg.what == 2) {
				
				return;
			}
		}
	};

	// 判断是否是首次登陆
	private boolean checkIsFirstIn() {
		SharedPreferences preferences = getSharedPreferences("first_pref",
				MODE_PRIVATE);
		IsFirstIn = preferences.getBoolean("IsFirstIn", true);
		return IsFirstIn;
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before stop(), so no location callback reaches the handler
		// of an activity being destroyed.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

}
