/*
 * Runs the first registration step: it verifies a phone number by SMS code, then checks that the
 * number is not already registered. Tapping rg_btn validates the number, requests an SMS code
 * through startRunnable(1) and locks the number field for a 120-second countdown driven by
 * MyCount. Tapping Next checks the agreement box, the number and the typed code, then chains two
 * background requests: code check (step 2, answered in nHandler), then number-exists check (step
 * 0, answered in handler). Only when both pass does it open RegisterPasswordActicity with the
 * number and finish. The three handlers treat what 128 as a reply string in obj and 256 as a
 * timeout.
 */
package com.draterex.yyjk.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TextURLView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/*
 * 功能：会员注册第一步(验证手机)
 */
public class Register2Activity extends SuperActivity {
	private Context mContext;
	private TitleBarView bv_title;
	private TextURLView tv_url;
	private RequestGetRunnable mRequestGetRunnable = null;
	private BaseMethods baseMethods = new BaseMethods(this);
	private Button rg_btn;
	private Button btn_next;
	private EditText phoneNumber;//手机号
	private EditText phoneCode;//短信验证码
	private CheckBox ck_agreen;
	/**
	 * Holds the trimmed SMS code captured when Next passes validation, sent by request 2;
	 * MyCount.onFinish resets it to an empty string.
	 */
	private String returnCode = "";
	private MyApp myApp;
	private LinearLayout code_layout;
	private MyCount mc;
	/**
	 * 120000 ms counted in 1000 ms ticks gives the 120-second lock on rg_btn, matching the "120"
	 * text set before the timer starts.
	 */
	private final int count = 120000;
	private final int perMs = 1000;
	/**
	 * Re-read from the field on each button click; every request and the next screen use this
	 * copy, not the live field text.
	 */
	private String phoneNum = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		// Must run first, because every later init step dereferences the views it looks up.
		findView();
		initTitleView();
		initTvUrl();
		initData();
		responseClick();
	}

	private void findView() {
		bv_title = (TitleBarView) this.findViewById(R.id.title_bar);
		tv_url = (TextURLView) this.findViewById(R.id.tv_url);
		
		rg_btn = (Button) this.findViewById(R.id.rg_btn);
		btn_next = (Button) this.findViewById(R.id.btn_next);
		phoneNumber = (EditText) this.findViewById(R.id.et_phoneNumber);
		phoneCode = (EditText) this.findViewById(R.id.et_phoneCode);
		ck_agreen = (CheckBox) this.findViewById(R.id.ck_agreen);
		code_layout = (LinearLayout) this.findViewById(R.id.code_layout);
	}

	private void initTitleView() {
		bv_title.setCommonTitle(0, 0, 8, 8);
		bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		bv_title.setTitleText(R.string.register_btn_text);
		bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void initTvUrl() {
		tv_url.setText(R.string.tv_xieyi_url);

	}

	private void initData() {
		btn_next.setOnClickListener(OnNextBtnClick);
		// Next starts with the pressed look, but its click listener is always attached, so
		// OnNextBtnClick re-checks every rule itself.
		btn_next.setBackgroundResource(R.drawable.common_bg_press);
		myApp = (MyApp) this.getApplication();
	}

	private void responseClick() {
		ck_agreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the background changes; this listener and the text watcher each set it from
				// their own condition, so the look follows whichever changed last.
				if (isChecked) {
					btn_next.setBackgroundResource(R.drawable.common_bg_click);
				} else {
					btn_next.setBackgroundResource(R.drawable.common_bg_press);
				}
			}
		});
		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any length but 11 gives the pressed look; for example 10 digits keeps it, and
				// the 11th digit switches it.
				if (s.toString().length() != 11) {
					btn_next.setBackgroundResource(R.drawable.common_bg_press);
				} else {
					btn_next.setBackgroundResource(R.drawable.common_bg_click);
				}

			}
		});
		tv_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openActivity(RegisterAgreeActivity.class);
			}
		});
		rg_btn.setOnClickListener(backTimerListener);
	}

	/**
	 * Reply to the number-exists check; obj "0" means the number is free, so it is handed to the
	 * password screen and this screen finishes, while any other reply shows an already-registered
	 * alert.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			baseMethods.closeProgressBar();
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				if (res.equals("0")) {
					Bundle bundle = new Bundle();
					bundle.putString("phoneNum", phoneNum);
					openActivity(RegisterPasswordActicity.class, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				} else {
					baseMethods.showSystemAlertDialog(mContext, "温馨提示", "手机号码已注册.");
				}
				break;
			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Reply to the SMS send request: the JSON is parsed and its msg is toasted only when result is
	 * "0"; any other result shows nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			baseMethods.closeProgressBar();
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				JSONObject jsonStr = JSONObject.parseObject(res);

				if (jsonStr.getString("result").equals("0")) {

					Toast.makeText(mContext, jsonStr.getString("msg"), Toast.LENGTH_LONG)
							.show();
				}
				break;

			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
	/**
	 * Reply to the code check: result "1" reopens the progress bar (closed at the top of this
	 * method) and starts the number-exists check, so that check runs only after the code is
	 * accepted.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.what;
			baseMethods.closeProgressBar();
			switch (result) {
			case 128:
				String res = (String) msg.obj;
				JSONObject jsonStr = JSONObject.parseObject(res);
				if (jsonStr.getString("result").equals("1")) {

					baseMethods.showProgressBar(mContext, "请稍后...");
					startRunnable(0);
				} else {
					Toast.makeText(mContext, "验证码错误!", Toast.LENGTH_LONG).show();

				}
				break;

			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	/**
	 * k picks the request (0 number exists, 1 send SMS, 2 verify code), pairing each URL and query
	 * with the handler that reads its reply; it runs on a new thread so the network call stays off
	 * the UI thread.
	 */
	private void startRunnable(int k) {
		if (k == 0) {
			// 查询手机号码是否存在
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "phoneindex.gl?op=f", "id=" + phoneNum, myApp, handler);
		} else if (k == 1) {
			// 获取验证码
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_DX, "phone=" + phoneNum, myApp, mHandler);
		} else if (k == 2) {
			// 验证短信验证码
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "cellindex.gl?op=m&rs=3", "phone=" + phoneNum + "&code=" + returnCode, myApp, nHandler);
		}
		Thread t = new Thread(mRequestGetRunnable);
		t.start();
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Register2Activity.this.finish();
		}
	};
	private View.OnClickListener OnNextBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure, each showing its own toast; the
			// code is checked last, after the agreement, empty, length and mobile-number checks.
			phoneNum = phoneNumber.getText().toString().trim();
			if (!ck_agreen.isChecked()) {
				Toast.makeText(mContext, "您还没有同意《会员注册服务协议》", Toast.LENGTH_SHORT).show();
			} else if ("".equals(phoneNum)) {
				Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (phoneNum.length() != 11) {
				Toast.makeText(mContext, "手机号码输入有误，请核实！", Toast.LENGTH_SHORT).show();
			} else if (!SystemMethods.checkMobilePhoneNumber(phoneNum)) {
				Toast.makeText(mContext, "仅限移动手机号码注册", Toast.LENGTH_SHORT).show();
			} else if ("".equals(phoneCode.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// 验证短信验证码
				returnCode = phoneCode.getText().toString().trim();
				startRunnable(2);
			}
		}
	};
	// 获取验证码
	private View.OnClickListener backTimerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phoneNum = phoneNumber.getText().toString().trim();
			if ("".equals(phoneNum)) {
				Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!SystemMethods.checkMobilePhoneNumber(phoneNum)) {
				Toast.makeText(mContext, "仅限移动手机号码注册", Toast.LENGTH_SHORT).show();
			} else {// 获取验证码 请求
				// While the countdown runs the number field is disabled, so the number re-read by
				// Next is the one that received the SMS.
				startRunnable(1);
				Log.i("1", "1");
				rg_btn.setBackgroundResource(R.drawable.common_bg_press);
				phoneNumber.setEnabled(false);
				rg_btn.setClickable(false);
				rg_btn.setText("120");
				// Each click makes a new timer, but rg_btn is unclickable until onFinish, so a
				// second click cannot start one while a countdown is running.
				mc = new MyCount(count, perMs);
				mc.start();
			}
		}
	};

	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 118500 ms remaining shows "118".
			rg_btn.setText("" + millisUntilFinished / 1000);
		}

		@Override
		public void onFinish() {
			rg_btn.setBackgroundResource(R.drawable.common_bg_click);
			rg_btn.setText("验证码");
			phoneNumber.setEnabled(true);
			rg_btn.setClickable(true);
			returnCode = "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
