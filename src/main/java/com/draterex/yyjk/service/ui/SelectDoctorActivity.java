/*
 * Loads the doctors for the id passed in as the "hosId" extra and returns the chosen doctor's
 * details to the caller. onCreate binds the views, fills the title bar, starts a background GET
 * whose query key is "did", and then sets the row click listener. mHandler runs on the UI thread
 * and either parses the JSON reply into list for the adapter or shows a toast. Unlike the other
 * picker screens here, none of its error cases closes the screen.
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
import com.draterex.yyjk.beans.ZExpert;
import com.draterex.yyjk.service.adapter.SelectDoctorAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar;
	private MyApp myApp;
	private SelectDoctorAdapter mAdapter = null;
	/**
	 * Reassigned to the parsed reply. The adapter and the click listener share this object, so
	 * list.get(position) matches the tapped row.
	 */
	private List<ZExpert> list = new ArrayList<ZExpert>();
	private RequestGetRunnable mRequestGetRunnable = null;
	private BaseMethods mBaseMethods = new BaseMethods();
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
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SelectDoctorActivity.this.finish();
		}
	};

	private void setInitData() {
		// mHandler closes this progress bar for every message code, including errors.
		mBaseMethods.showProgressBar(SelectDoctorActivity.this, "正在加载,请耐心等候……");
		// The intent must carry extras with "hosId"; with no extras bundle is null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		// The "hosId" value is sent under the query key "did", for example "did=12" for a "hosId"
		// of "12".
		String str = "did=" + bundle.getString("hosId");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_DOCTOR_LIST, str, myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * Created on the UI thread during construction, so the request thread's messages are handled
	 * there and can update the list view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// Prints the raw reply to standard output before it is checked or parsed.
				System.out.println(res);
				// 以 0 开头的响应为错误信息
				if (res.charAt(0) == '0') {
					Toast.makeText(SelectDoctorActivity.this, res.replace("0", ""),Toast.LENGTH_SHORT).show();
				} else {
					list = new Gson().fromJson(res,
							new TypeToken<List<ZExpert>>() {
							}.getType());
					mAdapter = new SelectDoctorAdapter(SelectDoctorActivity.this,list);
					mListView.setAdapter(mAdapter);
				}
			} else if (msg.what == 256) {
				Toast.makeText(SelectDoctorActivity.this, "网络超时", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(SelectDoctorActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The intent names OrderSelectScheduleActivity, but here it only carries data back
				// through setResult; it is not started.
				Intent intent = new Intent(SelectDoctorActivity.this,
						OrderSelectScheduleActivity.class);
				intent.putExtra("expertId", list.get(position).getId());
				intent.putExtra("expertName", list.get(position).getName());
				intent.putExtra("expertPhone", list.get(position).getPhone());
				//是否提供图文咨询
				intent.putExtra("expertIstext", list.get(position).getIstxt());
				intent.putExtra("expertIsphone", list.get(position).getIsphone());
				// The caller receives result code 1 with five extras: the id, name, phone and the
				// two service flags.
				SelectDoctorActivity.this.setResult(1, intent);
				SelectDoctorActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KEYCODE_BACK. The activity finishes without a result, so the caller sees
		// RESULT_CANCELED.
		if(4==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
