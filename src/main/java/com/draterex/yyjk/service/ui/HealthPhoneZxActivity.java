/*
 * Shows a doctor's name, title and hospital with the phone consultation time slots, all read from
 * the intent's "id" string array. setInitData splits index 3 on ';' into the slot list for
 * DoctorZXTimesAdapter and swaps the loading GIF for that list. The right title button opens
 * HealthPhoneListActivity with the value at index 6.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.DoctorZXTimesAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HealthPhoneZxActivity extends SuperActivity {
	private BaseMethods mBaseMethods = new BaseMethods();
	private MyApp myApp;
	private String[] docs;
	private GifView mGifView;
	private TitleBarView titleBar;
	private TextView docname;
	private TextView zhich;
	private TextView dochos;
	private DoctorZXTimesAdapter mDoctorZXTimesAdapter;
	private String[] zxTimes;
	private ListView zxtime_lv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_zx_phone_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		docname = (TextView) this.findViewById(R.id.doctor_name_textView1);
		zhich = (TextView) this.findViewById(R.id.doctor_bigname_textView2);
		dochos = (TextView) this.findViewById(R.id.hospital_name_textView3);
		zxtime_lv = (ListView) this.findViewById(R.id.doctor_yy_times_listView1);
		mGifView = (GifView) this.findViewById(R.id.doctor_times_gif1);
		// The loading GIF stays visible when the intent carries no array, since only setInitData
		// hides it.
		mGifView.setGifImage(R.drawable.loading_party_big);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, 0, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.list_bg);
		titleBar.setTitleText(R.string.zx_phone);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		docs = getIntent().getStringArrayExtra("id");
		if (docs != null) {
			docname.setText(docs[0]);
			zhich.setText(docs[1]);
			dochos.setText(docs[2]);
			Log.d("docs_3", String.valueOf(docs[3]));
			// A value of "09:00;14:00" gives two slots; a null value gives one empty-string slot
			// so the adapter still receives an array.
			if (docs[3] != null) {
				zxTimes = docs[3].split(";");
			} else {
				zxTimes = new String[] {""};
			}
			mGifView.setVisibility(View.GONE);
			zxtime_lv.setVisibility(View.VISIBLE);
			// Index 5 is handed to the adapter along with the slots.
			mDoctorZXTimesAdapter = new DoctorZXTimesAdapter(this, myApp,zxTimes, docs[5]);
			zxtime_lv.setAdapter(mDoctorZXTimesAdapter);
		}

	}

	private void responseClick() {
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads docs[6], so the click depends on the intent having supplied an array of at
				// least seven entries.
				String[] eid = { docs[6] };
				mBaseMethods.setIntentTo(HealthPhoneZxActivity.this,
						HealthPhoneListActivity.class, false,
						HealthPhoneZxActivity.this, eid);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();// 关闭当前页面
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 调用父类finish
			finish();
		}
	};
}
