/*
 * Fetches the health news list in the background, shows it, and opens a tapped item in
 * HealthNewsDetailActivity. onCreate shows a progress bar, sets up the title bar, and
 * startRunnable runs a RequestGetRunnable for URL_JK_XW with "lm=1" on a new thread. mHandler
 * handles what 128 by splitting the result into title, id and ts arrays for a MessageNewsAdapter,
 * and handles 256 with a short timeout toast, closing the progress bar in both cases. The click
 * handler reads ids and texts by row position, so taps only work once a result has been bound.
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

public class HealthNewsActivity extends SuperActivity {
	// 标题栏组件
	private TitleBarView titleBar;
	
	// 列表数据
	private String[] texts;
	/**
	 * times, ids and texts are parallel arrays read by list row position.
	 */
	private String[] times;
	private String[] ids;
	private MessageNewsAdapter mMessageNewsAdapter;
	
	private ListView mListView = null;
	// 引入工具
	private BaseMethods baseMethods = new BaseMethods();
	
	// 请求的Runnable对象
	private RequestGetRunnable mRequestRunnable;
	
	private MyApp myApp;
	
	/**
	 * Created on the UI thread with the activity, so its messages are handled on the main looper,
	 * where updating mListView is allowed.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				// 有结果
				baseMethods.closeProgressBar();
				
				// 接收消息
				String result = (String) msg.obj;
				
				// 分拣出字符串
				texts = JSONUtil.toJSONString(result, "title");
				ids = JSONUtil.toJSONString(result, "id");
				times = JSONUtil.toJSONString(result,"ts");
				
				// 设置listivew的适配器
				mMessageNewsAdapter = new MessageNewsAdapter(HealthNewsActivity.this);
				// A new adapter is built for each result, replacing any earlier one.
				mMessageNewsAdapter.setMessages(texts);
				mMessageNewsAdapter.setIds(ids);
				mMessageNewsAdapter.setTimes(times);
				mListView.setAdapter(mMessageNewsAdapter);
				break;
			// On timeout no adapter is set, so the list stays empty and nothing can be tapped.
			case 256:
				// 超时
				baseMethods.closeProgressBar();
				Toast.makeText(HealthNewsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.health_news);
		
		// Shown before the request thread starts; only the 128 and 256 cases close it.
		baseMethods.showProgressBar(this, "加载中,请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	// 初始化组件
	private void initCompant() {
		mListView = (ListView)this.findViewById(R.id.message_news_listview);
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		myApp=(MyApp) getApplication();
	}

	// 初始化标题
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE); // View.GONE (也就是8)|View.INVISIBLE(也就是4)
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.health_news);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	// 初始化数据
	private void setInitData() {
		startRunnable(0);
	}

	// 相应事件
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//将ids与texts传递过去
				String[] params = {ids[position],texts[position]};
				// Tapping row 0, for example, passes {ids[0], texts[0]} to the detail screen.
				baseMethods.setIntentTo(HealthNewsActivity.this, HealthNewsDetailActivity.class, false, HealthNewsActivity.this, params);
			}
		});
	}

	// 开启线程请求
	private void startRunnable(int tage) {
		// Only tage 0 builds a runnable; other values start a thread with whatever runnable was
		// built last.
		if(tage==0){
			mRequestRunnable = new RequestGetRunnable(
					AppConstants.URL_JK_XW, "lm=1", myApp, mHandler);
		}
		// The request runs on its own thread, and its outcome comes back only through mHandler.
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}

	// 左侧按钮点击事件
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		// The left button and the back key share the same exit: push_right animations, then
		// finish.
		public void onClick(View v) {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
		}
	};

	// 按键点击监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
