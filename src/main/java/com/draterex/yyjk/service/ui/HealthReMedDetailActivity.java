/*
 * Shows one medicine record from the local database. onCreate first binds the views and sets up a
 * title bar whose left button closes the screen. It then reads the record whose id is the first
 * entry of the "id" string-array extra and writes the patient, the medicine, how it is used, the
 * date range and the dose into the text views.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HealthReMedDetailActivity extends SuperActivity {
	private TitleBarView titleBar;
	private DataIUDS dataIUDS;
	private TextView person,meds,use,dates,nums;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_corddrug_details_view);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		person = (TextView) findViewById(R.id.yy_person);
		meds= (TextView) findViewById(R.id.yy_medicine);
		use= (TextView) findViewById(R.id.yy_methods);
		dates= (TextView) findViewById(R.id.yy_date);
		nums= (TextView) findViewById(R.id.yy_num);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.yy_info);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData(){
		String[] ids = getIntent().getStringArrayExtra("id");
		dataIUDS =new DataIUDS(this);
		// Only ids[0] is used. The extra must hold at least one element that parses as an int, or
		// Integer.parseInt throws NumberFormatException.
		MedicineRecordBean mrb = dataIUDS.queryMedicinesById(Integer.parseInt(ids[0]));
		person.setText(mrb.getPname());
		meds.setText(mrb.getMname());
		use.setText(mrb.getHowuse());
		dates.setText(mrb.getStartDate()+" 至 "+mrb.getEndDate());
		// Builds the daily dosage line from times, count and unit. For example, times 3, count 2
		// and unit "片" read 每日 3 次,每次 2 片.
		nums.setText("每日 " + mrb.getTimes() + " 次,每次 "+mrb.getCount()+" "+mrb.getUnitecount());
	}

	private void responseClick() {
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here does not consume the key: super.onKeyDown still runs afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
