/*
 * Loads the signed-in user's family members from the server on a background thread and lists them.
 * A handler receives the reply on the UI thread. It parses the reply into plist and installs an
 * adapter that also gets the user's own info. In the list, row 0 stands for the user, and row n is
 * plist entry n-1. Tapping a row opens HealthRecordListActivity for that person with their id,
 * name and an isSelf marker.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.service.adapter.HealthRecordInfoAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordInfoActivity extends SuperActivity {
	private MyApp myApp;
	private TitleBarView titleBar;
	private ListView bl_list;
	private LoadingView load_view;
	private RequestGetRunnable mRequestGetRunnable;
	private HealthRecordInfoAdapter mAdapter;
	private PUserinfo userinfo;
	/**
	 * Replaced as a whole by the parsed reply. Item clicks index into it with an offset of one.
	 */
	private List<Person> plist = new ArrayList<Person>();

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. The request thread posts its result to this handler.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 128 carries the reply text in msg.obj. Any other value is treated as a failed
			// connection.
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// A reply starting with '[' is the JSON member list; otherwise its first character
				// is a marker and the rest is the message to show. An empty reply shows an empty
				// message.
				if (res.startsWith("[")) {
					load_view.gone();
					plist = new Gson().fromJson(res, new TypeToken<List<Person>>() {}.getType());
					// The adapter receives userinfo as well as the members, which is how row 0 can
					// show the user while the click handler reads members from plist at
					// position-1.
					mAdapter = new HealthRecordInfoAdapter(HealthRecordInfoActivity.this, plist, userinfo);
					bl_list.setAdapter(mAdapter);
				} else {
					load_view.nothing(res.isEmpty() ? res : res.substring(1));
				}
			} else {
				load_view.nothing("连接超时");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_info_view);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		bl_list = (ListView) findViewById(R.id.bl_list);
		load_view = (LoadingView) findViewById(R.id.loading_view);
		myApp = (MyApp) getApplicationContext();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.hz_record);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/**
	 * userinfo must be set before the request starts, because both the adapter built in the
	 * handler and the row click handler read it.
	 */
	private void setInitData() {
		userinfo = myApp.getUserInfo();
		load_view.loading();
		startRunnable(0);
	}

	private void responseClick() {
		bl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle mBundle=new Bundle();
				// Row 0 is the user, marked isSelf "1". Other rows are family members marked "2".
				// For example, position 3 reads plist.get(2).
				if (position==0) {
					mBundle.putString("userid", userinfo.getId());
					mBundle.putString("username", userinfo.getName());
					mBundle.putString("isSelf", "1");
				} else {
					mBundle.putString("userid", plist.get(position-1).getId());
					mBundle.putString("username", plist.get(position-1).getName());
					mBundle.putString("isSelf", "2");
				}
				openActivity(HealthRecordListActivity.class,mBundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Only type 0 builds a new runnable. Any other value starts a thread on whatever
	 * mRequestGetRunnable already holds.
	 */
	private void startRunnable(int type) {
		if (type == 0) {
			// Calls the family-member query with an empty second argument, and replies go to
			// mHandler.
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_FAMILY_MEM_QUERY, "", myApp, mHandler);
		} 
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here does not consume the key: super.onKeyDown still runs afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
