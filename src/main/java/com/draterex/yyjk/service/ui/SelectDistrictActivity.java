/*
 * Lists the districts of one city, fetched by the city id passed in as the "cityId" extra, and
 * returns the chosen district's id and name to the caller. The call order in onCreate matters: the
 * views must be bound before the title bar is set up and before the request starts. The request
 * thread reports back through mHandler on the UI thread. There the reply is either shown as an
 * error, after which the screen closes, or parsed from JSON into list for a CityListAdapter. A row
 * tap then sends back "disId" and "disName" with result code 1.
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
import com.draterex.yyjk.service.adapter.CityListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDistrictActivity extends SuperActivity {
	private ListView mListView = null;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * Starts empty and is swapped for the parsed list. The adapter gets the same object, so a
	 * clicked position indexes straight into it.
	 */
	private List<GetBean> list = new ArrayList<GetBean>();
	private CityListAdapter mAdapter = null;
	private RequestGetRunnable mRequestGetRunnable = null;
	private MyApp myApp;
	private TitleBarView titleBar;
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
		myApp = (MyApp) getApplication();
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.cities_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectDistrictActivity.this.finish();
		}
	};

	private void setInitData() {
		// The progress bar stays up until mHandler gets any message and closes it.
		mBaseMethods.showProgressBar(SelectDistrictActivity.this, "正在加载……");
		// Requires the intent to carry extras with "cityId"; without extras getExtras() is null
		// and this throws.
		String cityId = this.getIntent().getExtras().getString("cityId");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_DISTRIST_LIST, "id="
						+ cityId, myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * The no-argument Handler binds to the UI thread's looper because the activity is built there.
	 * That is what lets this code set the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// 以 0 开头的响应为错误信息
				if (res.charAt(0) == '0') {
					Toast.makeText(SelectDistrictActivity.this, res.replace("0", ""),
							Toast.LENGTH_SHORT).show();
					SelectDistrictActivity.this.finish();
				} else {
					list = new Gson().fromJson(res,
							new TypeToken<List<GetBean>>() {
							}.getType());
					mAdapter = new CityListAdapter(SelectDistrictActivity.this,
							list);
					mListView.setAdapter(mAdapter);
				}
			} else if (msg.what == 256) {
				Toast.makeText(SelectDistrictActivity.this, "网络超时", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(SelectDistrictActivity.this, "未知错误", Toast.LENGTH_SHORT)
						.show();
				SelectDistrictActivity.this.finish();
			}
		};
	};

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				intent.putExtra("disId", list.get(position).getId());
				intent.putExtra("disName", list.get(position).getName());
				// Result code 1 tells the caller a district was picked; the extras carry its id
				// and name.
				SelectDistrictActivity.this.setResult(1, intent);
				SelectDistrictActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK, so leaving this way sets no result.
		if(4==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
