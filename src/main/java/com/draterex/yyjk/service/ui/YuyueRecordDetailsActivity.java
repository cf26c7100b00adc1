/*
 * Shows a single appointment record under a title bar with a back button. The fields are read from
 * a string array that the launching intent passes under the extra key "id".
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class YuyueRecordDetailsActivity extends SuperActivity {
	private TitleBarView titleBar;
	private TextView name;
	private TextView time;
	private TextView expert;
	private TextView hospital;
	private TextView hosdept;
	private TextView jzlx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_yuyue_record_details_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		name = (TextView) findViewById(R.id.yuyue_name);
		time = (TextView) findViewById(R.id.yuyue_time);
		expert = (TextView) findViewById(R.id.yuyue_expert);
		hospital = (TextView) findViewById(R.id.yuyue_hospital);
		hosdept = (TextView) findViewById(R.id.yuyue_hosdept);
		jzlx = (TextView) findViewById(R.id.yuyue_jzlx);

	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.ghrecord);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		// The extra must be an array of at least six strings; a missing array or a shorter one
		// makes this method throw. Index 0 is the time, 1 the expert, 2 the hospital, 3 the
		// department, 4 the name and 5 the jzlx field.
		String[] param = getIntent().getStringArrayExtra("id");
		name.setText(param[4]);
		time.setText(param[0]);
		expert.setText(param[1]);
		hospital.setText(param[2]);
		hosdept.setText(param[3]);
		jzlx.setText(param[5]);
	}

	private void responseClick() {

	}

	// 关闭Activity
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			YuyueRecordDetailsActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
