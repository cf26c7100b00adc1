/*
 * Verifies the stored phone number through three chained GET requests. Tapping rg_btn asks for an
 * SMS code through mHandler, disables the button and starts a 120-second MyCount countdown. The
 * next button sends the phone and a six-character code to op=m&rs=4 through nHandler. When that
 * reply's result is "1", nHandler starts the final check to URL_NY_CHECK, whose handler marks the
 * user active and closes the screen. Each request runs on a new thread, and every handler parses
 * the reply as JSON and branches on its "result" field.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 手机验证
 */
public class PhoneCheckActivity extends SuperActivity {
	/**
	 * 公用组件
	 */
	private TitleBarView bv_title;
	private Button btn_next,rg_btn;
	private EditText phoneCode;
	private Context mContext;
	private MyApp myApp;
	private RequestGetRunnable mRequestGetRunnable = null;
	/**
	 * 120 seconds in milliseconds; with perMs at 1000 the countdown ticks once a second.
	 */
	private final int count = 120*1000;
	private final int perMs = 1*1000;
	private MyCount mc;
	/**
	 * Code typed at submit time, used in the step-2 query and cleared by MyCount.onFinish.
	 */
	private String returnCode = "";
	/**
	 * Copied from the user info once in setInitData and used only for the empty check. The request
	 * itself reads getPhone() again when it is sent.
	 */
	private String phone ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_check);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	/**
	 * 初始化组件
	 */
	private void initCompant(){
		bv_title = (TitleBarView) findViewById(R.id.title_bar);
		btn_next = (Button) findViewById(R.id.btn_next);
		rg_btn = (Button) findViewById(R.id.rg_btn);
		phoneCode = (EditText) findViewById(R.id.et_phoneCode);
	}
	
	/**
	 * 初始化Title栏
	 */
	private void initTitleView(){
        bv_title.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        bv_title.setTitleText(R.string.title_Check);
    }
	
	/**
	 * 初始化数据
	 */
	private void setInitData(){
		// The button starts with the "press" look and switches only after exactly six characters
		// are typed.
		btn_next.setBackgroundResource(R.drawable.common_bg_press);
		mContext = this;
		myApp = (MyApp) getApplication();
		phone = myApp.getUserInfo().getPhone();
	}
	
	/**
	 * 单击事件
	 */
	private void responseClick(){
		//返回
		bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
		//验证码返回计时器
		rg_btn.setOnClickListener(backTimerListener);
		//下一步
		btn_next.setOnClickListener(OnNextBtnClick);
		
		phoneCode.addTextChangedListener(new TextWatcher() {
			//刚输入文本时触发
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			//文本输入框输入是发生，预处理文本框
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			//文本框输入后发生改变
			@Override
			public void afterTextChanged(Editable s) {
				// This only changes the button background; OnNextBtnClick checks the length again.
				if (s.toString().length() != 6) {
					btn_next.setBackgroundResource(R.drawable.common_bg_press);
				} else {
					btn_next.setBackgroundResource(R.drawable.common_bg_click);
				}
			}
		});
	}
	
	/**
	 * 处理handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				JSONObject jsonStr = JSONObject.parseObject(res);
				// Only a result of "0" shows the server message, so a successful SMS request is
				// silent. Messages other than 128 and 256 are ignored.
				if(jsonStr.getString("result").equals("0")){
					Toast.makeText(mContext, jsonStr.getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * 处理handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				JSONObject jsonStr = JSONObject.parseObject(res);
				// A result of "1" means the code was accepted, so the final activation check is
				// chained from here.
				if(jsonStr.getString("result").equals("1")){
					startRunnable(3);
				}else{
					Toast.makeText(mContext,"校验码输入错误!", Toast.LENGTH_LONG).show();
				}
				break;
			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/**
	 * 处理handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				JSONObject jsonStr = JSONObject.parseObject(res);
				if(jsonStr.getString("result").equals("1")){
					// Marks the cached user as active with state "2" before closing.
					myApp.getUserInfo().setActive("2");
					Toast.makeText(mContext,"校验成功!", Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(mContext,jsonStr.getString("msg"), Toast.LENGTH_LONG).show();
				}
				break;
			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	
	/**
	 * 返回按钮
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 计时器
	 */
	private View.OnClickListener backTimerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both null and empty phone numbers give the same prompt, and neither sends a request
			// nor starts the timer.
			if(phone == null){
				Toast.makeText(mContext, "请在“个人资料”中填写手机号", Toast.LENGTH_SHORT).show();
				return;
			}else if("".equals(phone)){
				Toast.makeText(mContext, "请在“个人资料”中填写手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			startRunnable(1);
			rg_btn.setBackgroundResource(R.drawable.common_bg_press);
			// The button stays unclickable until MyCount.onFinish restores it, which blocks repeat
			// requests during the 120 seconds.
			rg_btn.setClickable(false);
			// Shows the full count at once, before the first onTick arrives.
			rg_btn.setText(120+"");
			mc = new MyCount(count, perMs);
			mc.start();
		}
	};
	
	/**
	 * 下一步
	 */
	private View.OnClickListener OnNextBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			returnCode = phoneCode.getText().toString().trim();
			if("".equals(returnCode)){
				Toast.makeText(mContext, "请输入校验码", Toast.LENGTH_SHORT).show();
			}else if(returnCode.length() != 6){
				Toast.makeText(mContext, "请输入正确的校验码", Toast.LENGTH_SHORT).show();
			}else{
				startRunnable(2);
			}
		}
	};
	
	/** 执行解析子线程 接口交互主线程 */
	private void startRunnable(int i) {
		// 1 requests the SMS code, 2 verifies the entered code, and 3 runs the final check. Any
		// other value restarts the previous runnable.
		if(i == 1)
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_DXCHECK,
					"phone="+myApp.getUserInfo().getPhone(), myApp, mHandler);
		else if(i == 2)
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "cellindex.gl?op=m&rs=4",
					"phone="+myApp.getUserInfo().getPhone()+"&code="+returnCode, myApp, nHandler);
		else if(i == 3)
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_CHECK,
					"", myApp, handler);
		Thread thread = new Thread(mRequestGetRunnable);
		thread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 验证码计时器
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds remaining; for example 119500 ms shows "119".
			rg_btn.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			rg_btn.setBackgroundResource(R.drawable.common_bg_click);
			rg_btn.setText("校验码");
			rg_btn.setClickable(true);
			// Clears the stored code, but any text still in the field is submitted again on the
			// next tap.
			returnCode = "";
		}
	}
	
}
