/*
 * Shows the details of one common disease. onCreate binds the views, then starts a
 * RequestGetRunnable on a new thread for AppConstants.URL_NY_COMMON_DETAIL, passing the "id"
 * extra, and mHandler receives the reply. A reply that starts with '0' is shown as a toast. Any
 * other reply is parsed with Gson into mDetail: its basic text goes into the WebView and its other
 * fields fill the text views. The views must be bound before the request starts, because mHandler
 * writes to them.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.CommonDiseaseDetail;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;

/**
 * 常见病基本详细信息
 *
 */
public class CommonDiseaseDetailActivity extends SuperActivity {
	// 返回
	private Button back_bn = null;
	// 名称
	private TextView name_tv = null;
	// 基本信息
	private WebView basic_wb = null;
	private WebSettings mWebSettings = null;
	// 症状
	private TextView symptom_tv = null;
	// 危险信息
	private TextView danger_tv = null;
	// 预防
	private TextView prevent_tv = null;

	// 数据请求类
	private RequestGetRunnable mRequestGetRunnable = null;
	// 数据实体类
	private CommonDiseaseDetail mDetail = new CommonDiseaseDetail();
	// 基类方法
	private BaseMethods baseMethods = new BaseMethods();

	private MyApp myApp;
	/**
	 * 数据请求的句柄
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					// replace strips every '0' in the reply, not only the leading one, so "0a0b"
					// is shown as "ab".
					Toast.makeText(CommonDiseaseDetailActivity.this,
							res.replace("0", ""), Toast.LENGTH_SHORT).show();
				} else {
					mDetail = new Gson().fromJson(res,
							CommonDiseaseDetail.class);
					Log.i("ask", mDetail.getId());
					Log.i("ask", mDetail.getName());
					// Zoom and haptic feedback are turned off each time a detail arrives, before
					// its HTML is loaded.
					mWebSettings = basic_wb.getSettings();
					mWebSettings.setBuiltInZoomControls(false);
					mWebSettings.setSupportZoom(false);
					basic_wb.setHapticFeedbackEnabled(false);
					// The basic field is loaded as HTML text with an empty base URL, not fetched
					// from a URL.
					basic_wb.loadDataWithBaseURL("", mDetail.getBasic(), "text/html", "UTF-8", null);
					
					name_tv.setText(mDetail.getName());
					symptom_tv.setText(mDetail.getSymptom());
					danger_tv.setText(mDetail.getDanger());
					prevent_tv.setText(mDetail.getPrevent());
				}
			} else if (msg.what == 256) {
				Toast.makeText(CommonDiseaseDetailActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CommonDiseaseDetailActivity.this, "未知错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_disease_view);
		initCompant();
		setInitData();
		responseClick();// 监听方法
	}

	/**
	 * 使用findViewById加载UI元素对象
	 */
	private void initCompant() {
		back_bn = (Button) findViewById(R.id.common_disease_back_button1);
		name_tv = (TextView) findViewById(R.id.common_disease_name);
		basic_wb = (WebView) findViewById(R.id.common_disease_basic);
		symptom_tv = (TextView) findViewById(R.id.common_disease_symptom);
		danger_tv = (TextView) findViewById(R.id.common_disease_danger);
		prevent_tv = (TextView) findViewById(R.id.common_disease_prevent);
	}

	/**
	 * 初始化数据
	 */
	private void setInitData() {
		myApp = (MyApp) getApplication();
		// The id comes from the extra that CommonDiseaseListActivity sets for the tapped row. It
		// is the only query parameter, so id 12 gives "id=12".
		String id = getIntent().getExtras().getString("id");

		// The progress bar stays up until mHandler receives a message of any code from the request
		// thread.
		baseMethods.showProgressBar(CommonDiseaseDetailActivity.this, "正在加载中……");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_COMMON_DETAIL, "id=" + id,
				myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 响应界面操作
	 */
	private void responseClick() {
		back_bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonDiseaseDetailActivity.this.finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
