/*
 * Shows the registration result and can log the new user in. The Bundle's "msg" decides the mode:
 * "0" shows a failure message whose button returns to Register2Activity, any other value reads
 * "phone" and "pwd" for login. Login builds a random-salted session key, encrypts the password and
 * posts it on a background thread; mHandler gets the reply on the UI thread. On success it stores
 * the user, key and online flag in MyApp, saves the user name, starts PullService and, for the
 * perfect button, opens PersonInfoActivity before finishing.
 */
package com.draterex.yyjk.service.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.DesUtil;
import com.draterex.yyjk.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/*
 * 功能：注册成功提示页
 */
public class RegisterOkActicity extends SuperActivity {
	private Context mContext;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	private MyApp myApp;
	private TextView reg_ok, reg_msg;// 标题，提示
	private String msg;
	private Button toLogin, perfect;// 去登录，完善资料
	private TitleBarView bv_title;
	private String phone = "", pwd = "";
	/**
	 * Kept as a field so mHandler can store in MyApp the same session key used to encrypt the
	 * password in Login.
	 */
	private byte[] key;
	private String newPwd;
	private Map<String, String> param = new HashMap<String, String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ok);
		mContext = this;
		findView();
		initTitleView();
		initData();
		responseClick();
	}

	private void findView() {
		bv_title = (TitleBarView) this.findViewById(R.id.title_bar);
		reg_ok = (TextView) this.findViewById(R.id.register_res);
		reg_msg = (TextView) this.findViewById(R.id.register_msg);
		toLogin = (Button) this.findViewById(R.id.btn_toLogin);
		perfect = (Button) this.findViewById(R.id.btn_toPerfect);
	}

	private void initTitleView() {
		bv_title.setCommonTitle(8, 0, 8, 8);
		bv_title.setTitleText(R.string.register_result);
	}

	private void initData() {
		myApp = (MyApp) this.getApplication();
		Bundle bundle = this.getIntent().getExtras();
		msg = bundle.getString("msg");
		// Failure mode hides the perfect button and relabels toLogin; phone and pwd stay empty
		// because they are read only in the else branch.
		if ("0".equals(msg)) {
			reg_ok.setText(R.string.register_sorry);
			reg_msg.setText(R.string.register_ques);
			perfect.setVisibility(View.GONE);
			toLogin.setText("返回并重新注册");
		} else {
			phone = bundle.getString("phone");
			pwd = bundle.getString("pwd");
		}
	}

	private void responseClick() {
		toLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(msg)) {
					openActivity(Register2Activity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				} else {
					Login(0);
				}
			}
		});
		perfect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Login(1);
			}
		});
	}

	private void Login(int next) {
		// r is 0 to 999 and feeds both the key and the "rd" parameter, so the server gets the
		// value the key was built from.
		String r = "" + new Random().nextInt(1000);
		key = DesUtil.makeSessionKey(phone, pwd, r);
		try {
			// If encryption throws, the error is only logged and the request still goes out with
			// whatever newPwd holds.
			newPwd = DesUtil.encryptStr(pwd, key);
		} catch (Exception e) {
			Log.e("出错", "" + e);
		}
		param.put("logname", phone);
		param.put("pwd", newPwd);
		param.put("rd", r);
		startRunnable(0, next);
	}

	/**
	 * Only tag 0 does anything; flag travels through msg.arg1 so the handler knows which button
	 * started the login.
	 */
	private void startRunnable(int tag, final int flag) {
		if (tag == 0) {// 登录
			Thread mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						/* 子线程执行 */
						/* 通过http访问网络 */
						String str = HttpUtil.httpPost(AppConstants.URL_NY_LGIN, param, myApp);
						Message msg = new Message();
						msg.obj = str;
						msg.what = 128;
						msg.arg1 = flag;
						mHandler.sendMessage(msg);
					} catch (Exception e) { /* 异常 */
						mHandler.sendEmptyMessage(256); /* 通知主线程 */
						Log.e("登录失败", "" + e);
						e.printStackTrace();
					}
				}
			});
			mThread.start();
		}
	}

	/**
	 * Created as a field on the UI thread, so its replies run there and may touch views and start
	 * activities.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128: {
				mBaseMethods.closeProgressBar();
				// 输入的用户名登录失败
				if (msg.obj.toString().charAt(0) == '0') {
					mBaseMethods.showSystemAlertDialog(mContext, "登录失败", msg.obj.toString().substring(1));
					return;
				}

				/*********************************************************************
				 * * 解析字符串 将字符串本地化
				 ****************************************************************************/
				PUserinfo info = new Gson().fromJson(msg.obj.toString(), PUserinfo.class);
				myApp.setUserInfo(info);
				myApp.setKey(key);
				myApp.setOn(1);
				// 保存登录用户的用户名
				SharedPreferences user = getSharedPreferences("login_user", MODE_PRIVATE);
				SharedPreferences.Editor eUse = user.edit();
				eUse.putString("username", phone);
				eUse.commit();
				// 登陆成功后启动推送服务
				Intent intent1 = new Intent();
				intent1.setClass(RegisterOkActicity.this, PullService.class);
				startService(intent1);
				// 去完善个人资料
				if (msg.arg1 == 1) {
					openActivity(PersonInfoActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				finish();
				break;
			}
			case 256: {
				mBaseMethods.closeProgressBar();
				Toast.makeText(RegisterOkActicity.this, "请求超时！", Toast.LENGTH_SHORT).show();
				break;
			}
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
