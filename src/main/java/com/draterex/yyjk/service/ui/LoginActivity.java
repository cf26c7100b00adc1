/*
 * Login screen that sends a DES-encrypted password and, on success, stores the user in MyApp and
 * starts background messaging. The submit click builds a session key from name, password and a
 * random number, stores it in the key field, encrypts the password with it and POSTs the three
 * values on a worker thread. mHandler reads the reply: a leading '0' marks an error text, anything
 * else is parsed as PUserinfo JSON. The forgot-password click sends a GET whose reply goes to
 * nHandler. If a user is already logged in, the screen returns result 1 and closes at once.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.utils.BaiduUtils;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.DesUtil;
import com.draterex.yyjk.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

/***
 * 此Activity为登录页面
 */
public class LoginActivity extends SuperActivity {

	private TitleBarView titleBar;
	/**
	 * Shows and closes the progress bar around each request.
	 */
	private BaseMethods mBaseMethods = new BaseMethods();

	private EditText login_name, login_pwd;
	private TextView forget_pwd;
	private Button register_now, login_submit;
	private MyApp myApp;
	private RequestGetRunnable mRequestGetRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 初始化控件
	 */
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		login_name = (EditText) findViewById(R.id.login_name);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		register_now = (Button) findViewById(R.id.register_now);
		login_submit = (Button) findViewById(R.id.login_submit);
		myApp = (MyApp) getApplication();
		// finish() does not end onCreate, so the title bar, saved name and listeners are still set
		// up before the activity closes.
		if(myApp.getOn() == 1){
			Toast.makeText(LoginActivity.this, "用户"+myApp.getUserInfo().getName()+"已登陆，更换用户请先注销!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.putExtra("login", "ok");
			// Result code 1 with login=ok tells the caller a user was already logged in; a fresh
			// login returns code 0 with on=1 instead.
			setResult(1, intent);
			finish();
		}
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.register_title_login_btn_text);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData(){
		SharedPreferences user = getSharedPreferences("login_user", MODE_PRIVATE);
		// The stored username is written by mHandler after each successful login.
		if(user.getString("username",null)!=null){
			login_name.setText(user.getString("username",null));
		}
	}
	private void responseClick() {
		// 登录
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = login_name.getText().toString();
				String pwd = login_pwd.getText().toString();							
				Map<String,String> param = new HashMap<String, String>();
				// check rejects a name or password that is empty after trimming, but the untrimmed
				// values are what get sent.
				if (check(name, pwd)) {
					mBaseMethods.showProgressBar(LoginActivity.this,
							"正在登录中...");
					// A decimal string from 0 to 999, e.g. "42", sent as rd next to the encrypted
					// password.
					String randomNum = "" + new SecureRandom().nextInt(1000);
					// 调用DES加密算法
					key = DesUtil.makeSessionKey(name, pwd, randomNum);					
					Log.d("useDetails",name+"--"+randomNum);
					// If encryption throws, newPwd keeps its previous value, null on the first
					// attempt, and the request is still sent.
					try {
						// 调用DES算法将加密原始密码
						newPwd = DesUtil.encryptStr(pwd, key);
						
					} catch (Exception e) {
						Log.e("出错", ""+e);
					}					
					param.put("logname", name);
					param.put("pwd", newPwd);
					param.put("rd",randomNum);
					startRunnable(0,param);// 启动线程处理请求
				} else {
					Toast.makeText(LoginActivity.this, "用户名或密码不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 文本框,失去焦点
		login_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String name = login_name.getText().toString();
				Log.d("name_hasFocus", name + "_" + hasFocus);
				// Only warns when focus leaves an empty field; it does not stop the user from
				// moving on.
				if (hasFocus == false) {
					if ("".equals(name.trim())) {
						Toast.makeText(LoginActivity.this, "用户名不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 文本框,失去焦点
		login_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String pwd = login_pwd.getText().toString();
				Log.d("pwd_hasFocus", "_" + hasFocus);
				if (hasFocus == false) {
					if ("".equals(pwd.trim())) {
						Toast.makeText(LoginActivity.this, "密码不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//立即注册
		register_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseMethods.setIntentTo(LoginActivity.this,
						Register2Activity.class, true, LoginActivity.this);
			}
		});
		// 找回密码
		forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = login_name.getText().toString();
				// Only an exactly empty name is refused here, so a name of spaces is still sent.
				if(!"".equals(name)){
					mBaseMethods.showProgressBar(LoginActivity.this, "提交中，请稍后...");
					Map<String,String> map = new HashMap<String,String>();
					map.put("name", name);
					startRunnable(1, map);
				}else{
					Toast.makeText(LoginActivity.this, "请先输入用户名！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 应用解析处理 
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 0x100 is sent by the login thread when the POST throws; 0x80 carries the reply body.
			switch (msg.what) {
			case 0x100:// 超时
				mBaseMethods.closeProgressBar();
				Toast.makeText(LoginActivity.this, "请求超时！",
						Toast.LENGTH_SHORT).show();
				break;
			case 0x80:// 内容
				mBaseMethods.closeProgressBar();
				String str = msg.obj.toString();
				// A reply that starts with '0' is a failure, and the rest is the message, e.g.
				// "0bad password" shows "bad password".
				if(str.charAt(0) == '0'){
					showErrorDialog(msg.obj.toString().substring(1),"登录失败");
				}else{
					// Any other reply is read as the user record in JSON.
					PUserinfo info = new Gson().fromJson(msg.obj.toString(), PUserinfo.class);
			        Log.d("info", "" + info.getEmail());
			        myApp.setUserInfo(info);
			        myApp.setKey(key);
					// On=1 is the flag that initCompant checks to refuse a second login.
					myApp.setOn(1);
					// 同步用户名
					SharedPreferences user = getSharedPreferences("login_user",MODE_PRIVATE);
					SharedPreferences.Editor e_use = user.edit();
					e_use.putString("username",login_name.getText().toString());
					// commit writes synchronously, so the name is saved before this activity
					// finishes.
					e_use.commit();
			        Intent intent = new Intent();
					intent.putExtra("on", "1");
					setResult(0, intent);
					//开启主动获取新消息
					Intent intent1 = new Intent();
					intent1.setClass(LoginActivity.this, PullService.class);
					// Starts the service that fetches new messages once a user is logged in.
					startService(intent1);
					//百度推送
					BaiduUtils.setCookie(myApp.getCookies());
					PushManager.startWork(LoginActivity.this,
							0, BaiduUtils.getApikey());
					CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
							R.layout.notification_custom_builder,
							R.id.notification_icon, R.id.notification_title,
							R.id.notification_text);
					cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
					cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
					cBuilder.setStatusbarIcon(LoginActivity.this.getApplicationInfo().icon);
					cBuilder.setLayoutDrawable(R.drawable.message_news_icon);
					cBuilder.setNotificationSound(Uri.withAppendedPath(
							MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
							"6").toString());
					// Registers the custom layout, auto-cancel, vibration and sound builder under
					// builder id 1.
					PushManager.setNotificationBuilder(LoginActivity.this, 1, cBuilder);
					
					finish();
				}
				break;
			}
		}
	};
	/**
	 * Handles forgot-password replies with the same leading-'0' rule; any other reply shows the
	 * success text.
	 */
	final Handler nHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x100:// 超时
				mBaseMethods.closeProgressBar();
				Toast.makeText(LoginActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case 0x80:// 内容
				mBaseMethods.closeProgressBar();
				String str = msg.obj.toString();
				if(str.charAt(0)== '0'){
					showErrorDialog(str.substring(1),"找回密码失败");
				}else{
					showErrorDialog("找回密码成功，请登录绑定邮箱查收邮件。","找回密码成功");
				}
				break;
			}
		}
	};
	/**
	 * Written by the submit click and read when the POST parameters are built.
	 */
	private String newPwd;
	private byte[] key;
	//开启线程
	private void startRunnable(int type,Map<String,String> param) {
		if (type == 0) {
			 // The anonymous Runnable can only capture a final local, so the map is copied into
			 // one.
			 final Map<String,String> param1 = param;   
			 Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String sss = AppConstants.URL_NY_LGIN;
							Log.i("ss", sss);
							String  result = HttpUtil.httpPost(AppConstants.URL_NY_LGIN, param1,myApp);
							Message msg = new Message();
							msg.obj = result;
							msg.what = 0x80;
							mHandler.sendMessage(msg);														
						} catch (Exception e) {
							mHandler.sendEmptyMessage(0x100);
							Log.e("登录失败", ""+e);
						}						
					}
				});
			 mThread.start();
		} else if (type == 1) {
			String name = param.get("name");
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP+"fmsindex.gl", "op=6&id="+name, myApp, nHandler);
			Thread  mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}
	}

	/**
	 * 基本验证
	 * 
	 * @param name
	 * @param pwd
	 */
	private boolean check(String name, String pwd) {
		boolean flag = true;
		if ("".equals(name.trim()) || "".equals(pwd.trim())) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Also used to show the forgot-password success text, despite the name.
	 */
	private void showErrorDialog(String msg,String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KEYCODE_BACK; finish() runs, and the default key handling still follows.
		if (4 == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
