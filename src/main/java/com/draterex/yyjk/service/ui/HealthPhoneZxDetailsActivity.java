/*
 * Fills a read-only phone consultation detail screen from the intent's "id" string array, which
 * must hold at least ten entries. The array order differs from the screen order: index 0 goes to
 * docName, 1 to fee, 2 to hosDept, 3 to hospital, 4 to state, 5 to payTs, 6 to zxTs, 7 to
 * shijianduan, 8 to phone and 9 to longTs.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HealthPhoneZxDetailsActivity extends SuperActivity {
	private TitleBarView titleBar;
	private TextView docName;
	private TextView hospital;
	private TextView hosDept;
	private TextView fee;
	private TextView shijianduan;
	private TextView payTs;
	private TextView zxTs;
	private TextView phone;
	private TextView longTs;
	private TextView state;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_zixun_phone_details_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		docName = (TextView) this.findViewById(R.id.doc_name);
		hospital = (TextView) this.findViewById(R.id.hospital);
		hosDept = (TextView) this.findViewById(R.id.hospital_dept);
		fee = (TextView) this.findViewById(R.id.zixun_fee);
		shijianduan = (TextView) this.findViewById(R.id.zixun_shijianduan);
		payTs = (TextView) this.findViewById(R.id.pay_tame);
		zxTs = (TextView) this.findViewById(R.id.zixun_time);
		phone = (TextView) this.findViewById(R.id.phone_used);
		longTs = (TextView) this.findViewById(R.id.zixun_use_time);
		state = (TextView) this.findViewById(R.id.zixun_state);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.zx_phone_details);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		String[] list = getIntent().getStringArrayExtra("id");

		docName.setText(list[0]);
		hospital.setText(list[3]);
		hosDept.setText(list[2]);
		fee.setText(list[1]);
		shijianduan.setText(list[7]);
		payTs.setText(list[5]);
		zxTs.setText(list[6]);
		phone.setText(list[8]);
		// Only the duration gets a suffix, so "15" shows as "15 分钟".
		longTs.setText(list[9]+" 分钟");
		state.setText(list[4]);
	}

	private void responseClick() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();// 关闭当前页面
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The title bar's back button and the hardware back key both just finish the activity.
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 调用父类finish
			finish();
		}
	};
}
