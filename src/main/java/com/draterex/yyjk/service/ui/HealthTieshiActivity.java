/*
 * Shows a list of health tips fetched from the server and opens a detail screen when a row is
 * tapped. onCreate shows a progress dialog, binds the views, sets up the title bar, then starts a
 * worker thread running a RequestGetRunnable with the query "lm=3". The runnable answers through
 * mHandler: what 128 carries the JSON string, and 256 means a timeout. On success the JSON is
 * split into parallel title, id and timestamp arrays, which the adapter and the click listener
 * both index by row position.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.MessageNewsAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

/**
 * 健康贴士
 * @packageName com.draterex.yyjk.service.ui
 */
public class HealthTieshiActivity extends SuperActivity{
	private BaseMethods baseMethods=new BaseMethods();
	private TitleBarView titleBar;
	private MessageNewsAdapter mMessageNewsAdapter;
	private ListView mListView;
	private MyApp myApp;

	/**
	 * Filled together from one JSON response and read by the same row position, so they are
	 * expected to have equal lengths; they stay null until message 128 arrives.
	 */
	private String texts[],times[],ids[];
	private RequestGetRunnable mRequestGetRunnable;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_news);
		baseMethods.showProgressBar(HealthTieshiActivity.this,"加载中，请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * Created on the UI thread, so handleMessage may touch views even though the request runs on a
	 * worker thread; both handled cases close the dialog opened in onCreate.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 128:
				baseMethods.closeProgressBar();
				String json = (String) msg.obj;
				texts = JSONUtil.toJSONString(json, "title");
				ids = JSONUtil.toJSONString(json, "id");
				times = JSONUtil.toJSONString(json, "ts");
				mMessageNewsAdapter=new MessageNewsAdapter(HealthTieshiActivity.this);
				mMessageNewsAdapter.setMessages(texts);
				mMessageNewsAdapter.setIds(ids);
				mMessageNewsAdapter.setTimes(times);
				mListView.setAdapter(mMessageNewsAdapter);
				break;
			case 256:
				baseMethods.closeProgressBar();
				Toast.makeText(HealthTieshiActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};
	private void initCompant(){
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.message_news_listview);
		myApp=(MyApp)getApplication();
	}
	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.health_tieshi);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	private void setInitData() {
		startRunnable(0);
	}
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen receives the id first and the title second.
				String data[]={ids[position],texts[position]};
				baseMethods.setIntentTo(HealthTieshiActivity.this, HealthNewsDetailActivity.class, false, HealthTieshiActivity.this, data);
			}
		});
	}
			
			private void startRunnable(int index) {

				// Only index 0 builds a new runnable; any other index starts a new thread on the
				// previously built mRequestGetRunnable.
				if (index == 0) {
					// 重新加载数据
					mRequestGetRunnable = new RequestGetRunnable(
							AppConstants.URL_JK_XW, "lm=3", myApp, mHandler);
				}

				Thread mThread = new Thread(mRequestGetRunnable);
				mThread.start();
			}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The exit animation is set before finish so that the screen slides out to the right.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity with the same animation as the title button, and the event is
		// still passed to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
