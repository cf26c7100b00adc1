/*
 * Shows a hospital's details: name, level, type, phone, address, bus lines, a picture and an HTML
 * introduction. setInitData reads hospitalId from the intent, shows a progress dialog and runs a
 * RequestGetRunnable with "hid=<id>" on a worker thread. mHandler closes the dialog. On what 128
 * it parses the JSON into a HospitalBean and fills the views; on 256 it shows a network-timeout
 * toast. The parsed bean is kept in a public static field that is shared across instances. The
 * department button opens DepartmenListActivity, passing only the class.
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

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.HospitalBean;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;

public class HosptialDetailActivity extends SuperActivity {

	private Button back_btn = null;// 返回

	private Button map_btn = null;// 地图

	private Button departList = null;// 科室列表

	private TextView hospital_name_tv;// 医院名称

	private WebView hospital_photo = null;// 医院图片

	private WebSettings mWebSettings = null;

	private WebView hosptial_ins_wv = null;// 医院简介

	private TextView hosptial_level_tv = null;// 医院等级

	private TextView hosptial_nature_tv = null;// 医院类型

	private TextView hosptial_phone_tv = null;// 联系电话

	private TextView hosptial_address_tv = null;// 联系地址

	private TextView drive_lines_tv = null;// 乘车路线

	private BaseMethods mBaseMethods = new BaseMethods();

	private RequestGetRunnable mRequestGetRunnable = null;

	private MyApp myApp;

	/**
	 * Static, so it outlives this activity. It is overwritten on every 128 message, and set to
	 * null when parsing yields nothing.
	 */
	public static HospitalBean hospitalBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosptial_detail_view);
		initCompant();
		setInitData();
		responseClick();
	}

	/**
	 * 初始化控件
	 */
	private void initCompant() {
		back_btn = (Button) findViewById(R.id.body_illness_view_back_button1);
		map_btn = (Button) findViewById(R.id.body_view_map_button1);
		departList = (Button) findViewById(R.id.body_view_button_depart);
		hospital_name_tv = (TextView) findViewById(R.id.hospital_name);
		hospital_photo = (WebView) findViewById(R.id.hospital_photo);
		hosptial_level_tv = (TextView) findViewById(R.id.hospital_level);
		hosptial_nature_tv = (TextView) findViewById(R.id.hospital_kind);
		hosptial_phone_tv = (TextView) findViewById(R.id.hospital_phone);
		hosptial_address_tv = (TextView) findViewById(R.id.hospital_address);
		drive_lines_tv = (TextView) findViewById(R.id.hospital_bus);
		hosptial_ins_wv = (WebView) findViewById(R.id.hosptial_ins_webView1);
		myApp = (MyApp) getApplication();
	}

	/**
	 * 赋值属性
	 */
	private void setInitData() {
		Bundle mBundle = getIntent().getExtras();
		String hospitalId = mBundle.getString("hospitalId");
		Log.i("doctor", hospitalId);
		// For hospitalId "12" the request parameter is "hid=12".
		String hid = "hid=" + hospitalId;
		mBaseMethods.showProgressBar(context, "正在努力加载，请稍等……");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_GETHOSPITALDETAIL, hid, myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 对控件添加事件
	 */
	private void responseClick() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HosptialDetailActivity.this.finish();
			}
		});
		map_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		departList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(DepartmenListActivity.class);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still reaches the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			HosptialDetailActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed first, so success, timeout and any other code all end the loading indicator.
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 128:
				String json = (String) msg.obj;
				Log.i("doctor", json);
				hospitalBean = JsonToBean.getBean(json, HospitalBean.class);
				// A null bean leaves every view unchanged; the dialog has already been closed.
				if (hospitalBean != null) {
					hospital_name_tv.setText(hospitalBean.getName());
					hosptial_level_tv.setText(hospitalBean.getLevelName());
					// The two names are joined with no separator, so "A" and "B" display as "AB".
					hosptial_nature_tv.setText(hospitalBean.getNatureName()
							+ hospitalBean.getKindName());
					hosptial_phone_tv.setText(hospitalBean.getPhone());
					hosptial_address_tv.setText(hospitalBean.getAddress());
					drive_lines_tv.setText(hospitalBean.getBusline());
					String introduce = hospitalBean.getIntroduce();
					// The literal string "null" also counts as no introduction, so the WebView
					// renders empty instead of showing the word null.
					if (introduce == null || "null".equals(introduce)) {
						introduce = "";
					}
					// The picture address is the base URL followed directly by the bean id, and it
					// is shown in a WebView rather than an ImageView.
					hospital_photo
							.loadUrl(AppConstants.URL_NY_GETHISPITALPICTURE
									+ hospitalBean.getId());
					// The settings are applied on each successful result, before the HTML is
					// loaded, so JavaScript is on and zoom is off for the introduction.
					mWebSettings = hosptial_ins_wv.getSettings();
					mWebSettings.setJavaScriptEnabled(true);
					mWebSettings.setBuiltInZoomControls(false);
					mWebSettings.setSupportZoom(false);
					hosptial_ins_wv.setHapticFeedbackEnabled(false);
					// The introduction is loaded as inline HTML with an empty base URL and no
					// history URL.
					hosptial_ins_wv.loadDataWithBaseURL("",
							introduce, "text/html", "UTF-8", null);

				}
				break;
			case 256:
				Toast.makeText(HosptialDetailActivity.this, "网络超时", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

}
