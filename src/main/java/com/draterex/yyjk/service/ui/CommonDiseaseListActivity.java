/*
 * Lists common diseases for a logged-in user and opens CommonDiseaseDetailActivity for a tapped
 * row. onCreate binds the list and the title bar, then setInitData does one of two things. If
 * MyApp reports getOn() == 0, it redirects to LoginActivity. Otherwise it starts a
 * RequestGetRunnable on a new thread for AppConstants.URL_NY_ASK_GENERAL. mHandler turns the reply
 * into the list field and a fresh AskGeneralAdapter. The item click reads that same list by
 * position, so the list and the adapter must stay in step.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.GetBean;
import com.draterex.yyjk.service.adapter.AskGeneralAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见病列表
 *
 */
public class CommonDiseaseListActivity extends SuperActivity {
	// 头部标题栏
	private TitleBarView titleBar;
	/**
	 * 常见病列表
	 */
	private ListView mListView = null;

	/**
	 * 数据请求类
	 */
	private RequestGetRunnable mRequestGetRunnable = null;
	/**
	 * 常见病结合
	 */
	private List<GetBean> list = new ArrayList<GetBean>();

	// 基类方法
	private BaseMethods baseMethods = new BaseMethods();

	private AskGeneralAdapter mAdapter = null;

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
				// A leading '0' marks an error text. replace removes every '0' before the text is
				// shown, so "0a0b" becomes "ab".
				if (res.charAt(0) == '0') {
					Toast.makeText(CommonDiseaseListActivity.this,
							res.replace("0", ""), Toast.LENGTH_LONG).show();
				} else {
					// The list field is replaced rather than appended to, so row positions match
					// the adapter built from it just below.
					list = new Gson().fromJson(res,
							new TypeToken<List<GetBean>>() {
							}.getType());
					mAdapter = new AskGeneralAdapter(
							CommonDiseaseListActivity.this, list);
					mListView.setAdapter(mAdapter);
				}
			} else if (msg.what == 256) {
				Toast.makeText(CommonDiseaseListActivity.this, "网络超时",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(CommonDiseaseListActivity.this, "未知错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();// 监听方法
	}

	/**
	 * 使用findViewById加载UI元素对象
	 */
	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		myApp = (MyApp) getApplication();
	}

	/**
	 * 标题栏设置
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, 8, 8);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.common_deases_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/**
	 * 初始化数据
	 */
	private void setInitData() {
		myApp = (MyApp) getApplication();
		// When not logged in, the login screen opens and this activity finishes without sending a
		// request, so mHandler never runs.
		if (myApp.getOn() == 0) {
			Intent intent = new Intent(CommonDiseaseListActivity.this,
					LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			baseMethods.showProgressBar(CommonDiseaseListActivity.this,
					"正在加载，请稍等……");
			mRequestGetRunnable = new RequestGetRunnable(
					AppConstants.URL_NY_ASK_GENERAL, "", myApp, mHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}
	}

	/**
	 * 响应界面操作
	 */
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CommonDiseaseListActivity.this,
						CommonDiseaseDetailActivity.class);
				// position indexes the list parsed in mHandler. The row's id becomes the "id"
				// extra that CommonDiseaseDetailActivity reads.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	// 返回
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommonDiseaseListActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
