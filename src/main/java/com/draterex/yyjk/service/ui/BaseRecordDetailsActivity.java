/*
 * Shows one read-only health record passed in as a string array under the "id" extra. onCreate
 * binds the views, sets a title bar whose left button closes the screen, then fills each field;
 * the back key also finishes. Empty entries show the "未填写" placeholder. Two entries each pack a
 * pair of readings separated by '/', which are split at the last slash and given units.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class BaseRecordDetailsActivity extends SuperActivity {

	private TitleBarView titleBar;
	/**
	 * One text view per record field; setInitData fills them from fixed array indexes.
	 */
	private TextView name,press,maibo,suger,temper,high,wight,ts,illinfo;
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_base_record_details_view);
		
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
		
	}
	
	private void initCompant() {

		titleBar = (TitleBarView)findViewById(R.id.title_bar);

		name = (TextView)findViewById(R.id.base_name);
		press = (TextView)findViewById(R.id.base_press);
		maibo = (TextView)findViewById(R.id.base_maibo);
		suger = (TextView)findViewById(R.id.base_suger);
		temper = (TextView)findViewById(R.id.base_temper);
		high = (TextView)findViewById(R.id.base_high);
		wight = (TextView)findViewById(R.id.base_wight);
		ts = (TextView)findViewById(R.id.base_ts);
		illinfo = (TextView)findViewById(R.id.base_illinfo);
		
	}

	private void initTitleView() {

		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.seedochint);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		
	}
	
	private void setInitData() {

		// Expects at least seven entries: 0 name, 1 illness info, 2 pressure/pulse, 3 sugar, 4
		// temperature, 5 height/weight, 6 the value shown in ts.
		String[] param = getIntent().getStringArrayExtra("id");
		
		name.setText(param[0]);
		ts.setText(param[6]);
		illinfo.setText(("").equals(param[1])?"未填写":param[1]);
		Log.d("baseParam", "param[2]=" + param[2] + "," + param[3] + "," + param[4] + "," + param[5]);
		
		if(("").equals(param[2])){
			press.setText("未填写");
			maibo.setText("未填写");
		}else{
			// Text before the last '/' is the pressure and text after it the pulse, so "120/80"
			// gives "120 mmHg" and "80 次/分钟", while "/80" leaves the pressure as the placeholder;
			// a non-empty value needs a '/'.
			press.setText( ("").equals(param[2].substring(0, param[2].lastIndexOf("/")))?"未填写":param[2].substring(0, param[2].lastIndexOf("/")) + " mmHg");
			maibo.setText(("").equals(param[2].substring(param[2].lastIndexOf("/") + 1))?"未填写":param[2].substring(param[2].lastIndexOf("/") + 1) + " 次/分钟");
		}
		
		suger.setText(("").equals(param[3])?"未填写":param[3] + " mmol/L");
		temper.setText(("").equals(param[4])?"未填写":param[4] + " ℃");
		
		if(("").equals(param[5])){
			high.setText("未填写");
			wight.setText("未填写");
		}else{
			// Same split as pressure and pulse: "170/65" gives "170 cm" and "65 kg", and "170/"
			// leaves the weight as the placeholder.
			high.setText(("").equals(param[5].substring(0, param[5].lastIndexOf("/")))?"未填写":param[5].substring(0, param[5].lastIndexOf("/")) + " cm");
			wight.setText(("").equals(param[5].substring(param[5].lastIndexOf("/") + 1))?"未填写":param[5].substring(param[5].lastIndexOf("/") + 1) + " kg");
		}
		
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
