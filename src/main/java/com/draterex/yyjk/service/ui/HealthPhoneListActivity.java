/*
 * Fetches the user's phone consultation orders on a background thread and lists them.
 * startRunnable sends a GET with "op=b" through RequestGetRunnable, which reports back to
 * mHandler. The handler closes the progress bar opened in setInitData and then shows an error
 * dialog, a toast for an empty list, or parses the JSON array into FmsOrderBean items for
 * HealthPhoneOrderAdapter.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FmsOrderBean;
import com.draterex.yyjk.service.adapter.HealthPhoneOrderAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HealthPhoneListActivity extends SuperActivity {
	private BaseMethods mBaseMethods = new BaseMethods();
	private MyApp myApp;
	private RequestGetRunnable mRequestGetRunnable;
	private List<FmsOrderBean> list = new ArrayList<FmsOrderBean>();
	private TitleBarView titleBar;
	private ListView mListView;
	private HealthPhoneOrderAdapter mOrderAdapter;
	private View view;

	/**
	 * Created with no looper argument, so it binds to the thread that constructs the activity and
	 * handleMessage can update views.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(HealthPhoneListActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;

			case 128:
				mBaseMethods.closeProgressBar();
				String str = msg.obj.toString();
				Log.d("strString", str);
				// An empty reply string is reported as a read failure.
				if (str.length() == 0 || str.charAt(0) == '0' || str.charAt(0) == '-') {
					// A leading '0' is stripped as one character and a leading '-' as two, so
					// "0busy" shows "busy" and "-1busy" also shows "busy".
					mBaseMethods.showSystemAlertDialog(HealthPhoneListActivity.this, "读取失败", str.length() == 0 ? str : (str.charAt(0) == '0' ? str.substring(1): str.substring(2)));
				} else {
					// The literal reply "[]" means no orders; any other reply is parsed as a JSON
					// array, replaces list and gets a new adapter.
					if (str.equals("[]")) {
						Toast.makeText(HealthPhoneListActivity.this, "无语音咨询订单", Toast.LENGTH_SHORT).show();
					} else {
						list = JSONArray.parseArray(str, FmsOrderBean.class);
						mOrderAdapter = new HealthPhoneOrderAdapter(HealthPhoneListActivity.this, list, myApp);
						mListView.setAdapter(mOrderAdapter);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_news);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		view = this.findViewById(R.id.view_order_1);
		view.setVisibility(View.INVISIBLE);
		mListView = (ListView) this.findViewById(R.id.message_news_listview);
		mListView.setDividerHeight(0);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		// The second argument 0 equals View.VISIBLE.
		titleBar.setCommonTitle(View.VISIBLE, 0, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		titleBar.setTitleText(R.string.zx_phone_orders);
	}

	private void setInitData() {
		mBaseMethods.showProgressBar(HealthPhoneListActivity.this,"加载中，请稍后...");
		startRunnable(0);
	}

	private void responseClick() {
	}

	private void startRunnable(int data) {
		// Only 0 builds a request; any other value starts a thread with whatever runnable was
		// built last.
		if (data == 0) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP
					+ "fmsindex.gl", "op=b", myApp, mHandler);
		}
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();// 关闭当前页面
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 调用父类finish
			finish();
		}
	};
}
