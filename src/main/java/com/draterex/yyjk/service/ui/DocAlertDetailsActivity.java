/*
 * Shows one doctor alert whose name, content and time arrive in a string array extra. The screen
 * does no network or database work, and its only control is the title bar's back button.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class DocAlertDetailsActivity extends SuperActivity{
	private TitleBarView titleBar;
	
	private TextView name;
	
	private TextView time;
	
	private TextView content;
	
	/**
	 * 返回按钮监听*
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_alert_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 控件初始化
	 */
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);//标题栏
		time = (TextView) findViewById(R.id.doc_alert_time);
		name = (TextView) findViewById(R.id.doc_alert_name);
		content = (TextView) findViewById(R.id.doc_alert_text);
	}
	
	/**
	 * 自定义标题栏控件初始化
	 */
	private void initTitleView() {
		// Only the back button and the title are set up, so no right-button drawable or listener
		// is needed.
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,  View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.doc_alert);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	/**
	 * 设置初始数据
	 */
	private void setInitData() {
		// 数组内容：0 名字，1 内容，2 时间
		String[] str = this.getIntent().getStringArrayExtra("id");
		// The "id" extra must be an array of at least three elements, or indexing throws. Each
		// value is shown exactly as given.
		time.setText(str[2]);
		name.setText(str[0]);
		content.setText(str[1]);
	}
	
	/**
	 * 操作控件的事件处理
	 */
	private void responseClick(){
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and then lets the superclass handle the key as well.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			
			finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
