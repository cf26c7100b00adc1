/*
 * Shows a single fixed appointment message in the health_news list through MessageNewsAdapter,
 * titled with the new-order string. onCreate binds the title bar and list, gives the title a back
 * button that finishes, and fills the adapter; responseClick adds no handlers.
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

public class NewOrderActivity extends SuperActivity {
	private TitleBarView titleBar;
	private MessageNewsAdapter mMessageNewsAdapter; 
	private ListView mListView;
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
		titleBar.setTitleText(R.string.neworder);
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
		// One message is paired with a one-element times array, keeping both arrays the same
		// length.
		String[] messages = new String[]{"2014年4月30日上午十点准时来诊"};
		mMessageNewsAdapter.setMessages(messages);
		// The displayed time is when this screen was created, formatted as year-month-day
		// hours:minutes; it is not taken from the message text.
		mMessageNewsAdapter.setTimes(new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())});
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
