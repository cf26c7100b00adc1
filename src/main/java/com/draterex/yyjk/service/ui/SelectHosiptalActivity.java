/*
 * Lists hospitals and returns the one the user picks, with its id and name, to the caller. The
 * "flag" extra picks the request: flag 0 fetches the hospitals of a district, and flag 1 fetches a
 * city's list from a second endpoint. The background request answers through mHandler on the UI
 * thread. The handler parses the JSON array into list and shows it, or shows a long toast for an
 * error. Each error leaves the screen open, and a row tap returns result code 1.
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
import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.service.adapter.SelectHosiptalAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectHosiptalActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestGetRunnable mRequestGetRunnable = null;
	/**
	 * Starts empty and is replaced by the parsed reply. The adapter gets the same object, so
	 * positions from the click listener index it directly.
	 */
	private List<GetHospital> list = new ArrayList<GetHospital>();
	private SelectHosiptalAdapter mAdapter = null;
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
		titleBar.setTitleText(R.string.hos_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectHosiptalActivity.this.finish();
		}
	};

	private void setInitData() {
		// Shown before the flag is checked; mHandler closes it when any message arrives.
		mBaseMethods.showProgressBar(SelectHosiptalActivity.this, "正在加载……");
		// Requires the intent to have extras; getExtras() returns null otherwise and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		// -1 is the default when "flag" is absent.
		int flag = bundle.getInt("flag", -1);
		// flag 0 reads "disId" and sends it as "id=", for example "id=7".
		if (flag == 0) {
			String disId = bundle.getString("disId");
			mRequestGetRunnable = new RequestGetRunnable(
					AppConstants.URL_NY_HOSIPTAL_LIST, "id=" + disId, myApp,
					mHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		} else if (1 == flag) {
			String cityId = bundle.getString("cityId");
			mRequestGetRunnable = new RequestGetRunnable(
					AppConstants.URL_NY_ASK_SPECIAL_HOSLIST, "cid=" + cityId,
					myApp, mHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}

	}

	/**
	 * This Handler is made during construction on the UI thread, so each message runs there and
	 * may set the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// 以 0 开头的响应为错误信息
				if (res.charAt(0) == '0') {
					Toast.makeText(SelectHosiptalActivity.this, res.replace("0", ""),
							Toast.LENGTH_LONG).show();
				} else {
					list = new Gson().fromJson(res,
							new TypeToken<List<GetHospital>>() {
							}.getType());
					mAdapter = new SelectHosiptalAdapter(SelectHosiptalActivity.this,
							list);
					mListView.setAdapter(mAdapter);
				}
			} else if (msg.what == 256) {
				Toast.makeText(SelectHosiptalActivity.this, "网络超时",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(SelectHosiptalActivity.this, "未知错误", Toast.LENGTH_LONG).show();
			}
		};
	};

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("hosId",list.get(position).getId());
				intent.putExtra("hosName", list.get(position).getName());
				// Result code 1 with "hosId" and "hosName" tells the caller which hospital was
				// chosen.
				SelectHosiptalActivity.this.setResult(1, intent);
				SelectHosiptalActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Finishing here without setResult returns RESULT_CANCELED to
		// the caller.
		if(4==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
