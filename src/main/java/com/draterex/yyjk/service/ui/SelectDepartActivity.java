/*
 * Shows the departments of one hospital in a list and hands the one the user picks back to the
 * caller. onCreate binds the views, sets up the title bar, starts a background GET for the
 * hospital id passed in as the "hosId" extra, and then attaches the row click listener. The reply
 * comes back through mHandler on the UI thread. The handler either parses a JSON array into list
 * and shows it, or reports an error and closes the screen. Tapping a row returns that department's
 * id, phone and name with result code 1.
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
import com.draterex.yyjk.beans.SelectDepartBean;
import com.draterex.yyjk.service.adapter.SelectDepartAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestGetRunnable mRequestGetRunnable = null;
	/**
	 * Replaced as a whole by the parsed reply. The adapter and the click listener both read this
	 * same list object, so a row position is also an index here.
	 */
	private List<SelectDepartBean> list = new ArrayList<SelectDepartBean>();
	private SelectDepartAdapter mAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		myApp=(MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.depts_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectDepartActivity.this.finish();
		}
	};

	private void setInitData() {
		// Shown before the thread starts; mHandler closes it first thing for every message,
		// whatever its code.
		mBaseMethods.showProgressBar(SelectDepartActivity.this, "正在加载……");
		// Precondition: the launching intent carries extras with "hosId". getExtras() returns null
		// when there are none, and this line would then throw.
		String hosId = this.getIntent().getExtras().getString("hosId");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_ASK_SPECIAL_DEPLIST, "id=" + hosId, myApp,
				mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * Built during construction on the UI thread, so messages the request thread sends to it run
	 * there and may touch the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// 以 0 开头的响应为错误信息
				if (res.startsWith("0")) {
					Toast.makeText(SelectDepartActivity.this, res.replace("0", ""),
							Toast.LENGTH_SHORT).show();
					SelectDepartActivity.this.finish();
				} else {
					list = new Gson().fromJson(res,
							new TypeToken<List<SelectDepartBean>>() {
							}.getType());
					mAdapter = new SelectDepartAdapter(SelectDepartActivity.this,list);
					mListView.setAdapter(mAdapter);
				}
			} else if (msg.what == 256) {
				Toast.makeText(SelectDepartActivity.this, "网络超时", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(SelectDepartActivity.this, "未知错误", Toast.LENGTH_SHORT)
						.show();
				SelectDepartActivity.this.finish();
			}
		};
	};

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("departId", list.get(position).getId());
				intent.putExtra("phone", list.get(position).getPhone());
				intent.putExtra("depName",list.get(position).getName());
				// The caller receives result code 1 with these three extras.
				SelectDepartActivity.this.setResult(1, intent);
				SelectDepartActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Finishing without setResult gives the caller
		// RESULT_CANCELED.
		if(4==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
