/*
 * Fetches the list of cities and returns the one the user taps to the calling screen. onCreate
 * binds the views and title bar, then starts a parameterless GET on a background thread. mHandler
 * turns the JSON reply into list and sets a CityListAdapter. A tap puts the chosen city's id and
 * name into the result and finishes. The back button and back key close the screen without a
 * result.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.beans.GetBean;
import com.draterex.yyjk.service.adapter.CityListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在城市信息，选择城市
 */
public class OrderSelectLocalActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar = null;
	private LoadingView load_view = null;
	/**
	 * Starts empty and is replaced by the parsed reply. The click listener indexes it by row
	 * position, which matches the adapter built from the same list.
	 */
	private List<GetBean> list = new ArrayList<GetBean>();
	private CityListAdapter mAdapter = null;
	private RequestGetRunnable mRequestGetRunnable = null;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置视图
		setContentView(R.layout.guide_body_view);

		// 初始化控件
		initCompant();

		// 初始化标题栏
		initTitleView();

		// 初始化数据
		setInitData();

		// 点击响应
		responseClick();

	}

	/**
	 * 初始化控件
	 */
	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);

		// 标题栏的布局
		titleBar = (TitleBarView) findViewById(R.id.title_bar);

		// 等待控件
		load_view = (LoadingView) findViewById(R.id.loading_view);
		// 获取全局变量
		myApp = (MyApp) getApplication();
	}

	/**
	 * 初始化视图
	 */
	private void initTitleView() {
		// 设置标题栏
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		// 标题栏回退按钮背景
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// 标题栏文字
		titleBar.setTitleText(R.string.cities_list);
		// 标题栏回退按钮响应回调
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

	}

	/**
	 * Receives the request outcome on the main thread. Code 0x80 carries the body in obj; code
	 * 0x100 only shows a fixed notice.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x80:
				String res = (String) msg.obj;
				// A body whose first character is '-' is treated as a failure code; no adapter is
				// set, so no rows can be tapped.
				if(res.charAt(0)=='-'){
					load_view.nothing("\u6570\u636e\u52a0\u8f7d\u5931\u8d25");
				}
				
				else {
					load_view.gone();					
					// The TypeToken keeps the GetBean element type, which Gson needs to build
					// typed objects.
					list = new Gson().fromJson(res, new TypeToken<List<GetBean>>() {
							}.getType());
				
				mAdapter = new CityListAdapter(OrderSelectLocalActivity.this, list);
				mListView.setAdapter(mAdapter);			
				}

				break;
			case 0x100:
				load_view.nothing("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化数据
	 */
	private void setInitData() {
		// 对话框的动画
		load_view.loading();

		// The city list takes no parameters, so an empty query string is passed.
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_GETLOCALLIST,
				"", myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 点击事件响应
	 */
	private void responseClick() {
		mListView.setOnItemClickListener(new DiseaseOnItemSelectListener());
	}

	/**
	 * 为list关联监听器
	 * 
	 */
	private class DiseaseOnItemSelectListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// cityId is the key that OrderSelectHospitalActivity reads to build its cid parameter.
			intent.putExtra("cityId", list.get(position).getId());
			intent.putExtra("cityName", list.get(position).getName());
			// Result code 1 is what the caller receives together with the city extras.
			setResult(1, intent);
			finish();

		}
	}

	/**
	 * 回退按钮，响应函数
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	// 按下返回键关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen without calling setResult, so the caller gets no city.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			finish();

		}

		return super.onKeyDown(keyCode, event);

	}
}
