/*
 * Shows a list of three health sections and opens the matching screen when one is tapped. onCreate
 * finds the views, starts a RequestGetRunnable for URL_JK_ZX with an empty query on a new thread,
 * and wires up the back button and list clicks. mHandler turns a what 128 result into title and ts
 * arrays for a HealthInfoAdapter, and turns a what 256 into a timeout toast. Item clicks go by
 * position alone, not by the loaded data.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.HealthInfoAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

public class HealthInfoActivity extends SuperActivity {
	private ImageView health_img;
	// 返回按钮
	private Button back_btn;
	private RequestGetRunnable mRequestRunnable;
	
	// ListView组件
	private ListView mListView;
	
	// 列表数据
	private String[] texts;
	private String[] times;
	// 引入工具
	private BaseMethods baseMethods = new BaseMethods();
	
	private MyApp myApp;
	
	/**
	 * Built on the UI thread together with the activity, so it runs on the main looper; the
	 * background request reports back through it.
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
				
				texts = JSONUtil.toJSONString(result, "title");
				times = JSONUtil.toJSONString(result,"ts");
				
				// The row count is the number of titles, and times is read alongside them;
				// screen_w and screen_h are inherited fields.
				mListView.setAdapter(new HealthInfoAdapter(HealthInfoActivity.this,texts.length,texts,times,screen_w,screen_h));
				break;
			case 256:
				// 超时
				baseMethods.closeProgressBar();
				// On timeout no adapter is set, so the list shows no rows.
				Toast.makeText(HealthInfoActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.health_info_view);

		initCompant();
		setInitData();
		responseClick();
	}

	// 初始化组件
	private void initCompant() {
		mListView = (ListView) this.findViewById(R.id.health_info_listview);
		health_img = (ImageView)this.findViewById(R.id.health_info_img);
		back_btn = (Button)this.findViewById(R.id.health_info_title_back_button1);
		myApp=(MyApp) getApplication();

	}

	// 初始化数据
	private void setInitData() {
		startRunnable(0);
	}

	// 开启线程请求
	private void startRunnable(int tage) {
		// Only tage 0 builds a new runnable; other values reuse the last one built.
		if(tage == 0){
			mRequestRunnable = new RequestGetRunnable(AppConstants.URL_JK_ZX, "", myApp, mHandler);
		}
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();

	}

	

	private void responseClick() {
		// 返回上一页
			back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			//健康资讯三个二级目录的点击监听
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 1 and 2 open HealthNewsActivity, HealthClassActivity and
				// HealthTieshiActivity; any other position does nothing.
				switch (position) {
					case 0:
						//点击"新闻资讯"
						baseMethods.setIntentTo(HealthInfoActivity.this,HealthNewsActivity.class, false, HealthInfoActivity.this);
						break;
					case 1:
						//点击"健康课堂"
						baseMethods.setIntentTo(HealthInfoActivity.this,HealthClassActivity.class, false, HealthInfoActivity.this);
						break;
					case 2:
						//点击"健康贴士"
						baseMethods.setIntentTo(HealthInfoActivity.this,HealthTieshiActivity.class, false, HealthInfoActivity.this);
						break;
				}
			}
		});
	}

	// 按键点击监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes here and is also handed on to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
