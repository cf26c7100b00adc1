/*
 * Shows a fixed list of two reminder messages in the health_news layout through
 * MessageNewsAdapter. Both messages are stamped with the time the screen was created. onCreate
 * binds the title bar and list, gives the title a back button that finishes, and then fills the
 * adapter; responseClick adds no handlers.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.draterex.yyjk.service.adapter.MessageNewsAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewDocTellActivity extends SuperActivity {
	private TitleBarView titleBar;
	private MessageNewsAdapter mMessageNewsAdapter; 
	private ListView mListView = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_news);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 
	 * 方法描述： 初始化控件
	 * 
	 * @return void
	 * 
	 */
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.message_news_listview);
	}

	/**
	 * 
	 * 方法描述：初始化标题
	 * 
	 * @return void
	 * 
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.newdoctell);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 
	 * 方法描述： 控件设置初始化数据
	 * 
	 * @return void
	 * 
	 */
	private void setInitData() {
		mMessageNewsAdapter = new MessageNewsAdapter(this);
		// Messages and times go to the adapter as two arrays of equal length, two entries each, so
		// adding a message means adding a time as well.
		String[] messages = new String[]{"下次来复诊日期尽快定下","温馨提示：明早将降温5~6度"};
		mMessageNewsAdapter.setMessages(messages);
		// Formatted once, at minute precision in the device's default time zone, and reused for
		// both entries so they always match.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		mMessageNewsAdapter.setTimes(new String[]{now, now});
		mListView.setAdapter(mMessageNewsAdapter);
	}

	/**
	 * 
	 * 方法描述：事件响应处理
	 * 
	 * @return void
	 * 
	 */
	private void responseClick() {
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
