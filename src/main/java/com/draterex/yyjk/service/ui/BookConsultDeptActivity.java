/*
 * Shows one department passed in as a serialized MdtDept: its name, visiting hours, fee and phone,
 * plus an HTML introduction in a WebView. The title's right button forwards the same object to
 * HealthRecordAddActivity. The left button and the back key close the screen.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtDept;
import com.draterex.yyjk.service.utils.Tool;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class BookConsultDeptActivity extends SuperActivity {

	private TitleBarView titleBar;
	private WebView dept_intro;
	private TextView dept_name, dept_time, dept_fee, dept_tel;
	/**
	 * Set in setInitData; the right-button listener sends whatever it holds at the time of the
	 * click.
	 */
	private MdtDept md;
	private WebSettings mWebSettings = null;
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle mBundle = new Bundle();
			// The next screen receives the department under the key "mdt", not the "md" key this
			// screen reads.
			mBundle.putSerializable("mdt", md);
			openActivity(HealthRecordAddActivity.class,	mBundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_yyhz_dept_view);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {

		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		dept_name = (TextView)findViewById(R.id.dept_name);
		dept_time = (TextView)findViewById(R.id.dept_time);
		dept_fee = (TextView)findViewById(R.id.dept_fee);
		dept_tel = (TextView)findViewById(R.id.dept_tel);
		dept_intro = (WebView) findViewById(R.id.dept_intro);
	}

	private void initTitleView() {

		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.title_kshz);
		titleBar.setBtnRight(R.drawable.order);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);
	}

	
	private void setInitData() {

		// Requires the "md" extra, which the department list click in BookConsultActivity puts
		// there.
		md = (MdtDept) getIntent().getSerializableExtra("md");
		dept_name.setText(md.getName());
		dept_time.setText("就诊时间：" + md.getSeetime());
		int fee = md.getFee();
		// fee is stored in fen; show it in yuan
		dept_fee.setText(Tool.getNumber(fee * 1.0 / 100, 2) + " 元");
		dept_tel.setText("联系电话：" + md.getPhone());
		
		
		mWebSettings = dept_intro.getSettings();

		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setSupportZoom(false);
		dept_intro.setHapticFeedbackEnabled(false);

		 // The introduction is loaded as HTML text with an empty base URL and UTF-8 encoding, not
		 // fetched from a page address.
		 dept_intro.loadDataWithBaseURL("", md.getIntroduce(), "text/html", "UTF-8", null);
		

	}

	private void responseClick() {

		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
