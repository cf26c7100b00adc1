/*
 * Form screen for adding a person who takes medicine, with a name, a daily times value, a start
 * date and an end date. onCreate finds the views, sets up the title bar, centers the form width
 * and then attaches listeners, in that order. The two date fields take no keyboard input; a tap or
 * focus opens a DatePickerFragment, and the shared flag field tells showDatePickerDialog which
 * field gets the picked date. Save checks that all four fields are filled, stores a
 * MedicineRemindBean through DataIUDS and moves on to MedicineAddActivity with the new id and
 * times; otherwise a prompt asks for the missing fields.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.MedicineRemindBean;
import com.draterex.yyjk.db.DataIUDS;
import com.draterex.yyjk.dialog.DatePickerFragment;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.Date;

public class MedicinePersonAddActivity extends SuperActivity {
	
	private Button mBt_save;
	private Button mBt_cancel;
	private ImageView mImageView;
	private RelativeLayout mRelativeLayout;
	private LinearLayout.LayoutParams params2;
	private EditText mname;
	private EditText eattimes;
	private EditText startdate;
	private EditText enddate;
	
	private MedicineRemindBean medicineRemindBean;
	private DataIUDS dataUtil;
	private TitleBarView titleBar;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * Chooses which field the date picker writes into: true for the start date, false for the end
	 * date. Each date listener sets it just before calling showDatePickerDialog.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_person_add);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant(){
		mBt_save = (Button) findViewById(R.id.save_med_person);
		mBt_cancel = (Button) findViewById(R.id.cancel_med_person);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mImageView = (ImageView) findViewById(R.id.med_person_add_img);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.med_relative_person);
		mname = (EditText) findViewById(R.id.med_person_name_add);
		eattimes = (EditText) findViewById(R.id.med_eat_times_add);
		startdate = (EditText) findViewById(R.id.med_start_add);
		enddate = (EditText) findViewById(R.id.med_end_add);
		// TYPE_NULL stops the soft keyboard from opening on the date fields, so their text comes
		// from the date picker and not from typing.
		startdate.setInputType(InputType.TYPE_NULL);
		enddate.setInputType(InputType.TYPE_NULL);
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		// screen_h and screen_w are inherited from SuperActivity; here the image may be at most
		// 300 pixels shorter than the screen.
		mImageView.setMaxHeight(screen_h-300);
		// The width is two thirds of the screen with a one-sixth margin on each side, which
		// centers the block. With screen_w 1080, 1080/3*2 gives 720 and each margin is 180, which
		// adds up to 1080; with 1000, integer division gives 666 and 166, leaving 2 pixels over.
		params2 = new LinearLayout.LayoutParams(screen_w/3*2, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = screen_w/6 ;
		params2.rightMargin = screen_w/6;
		mRelativeLayout.setLayoutParams(params2);
	}
	
	private void responseClick(){
		mBt_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress bar opened here is closed at the end of startRunnable, whether or
				// not the form passes the check.
				mBaseMethods.showProgressBar(MedicinePersonAddActivity.this, "加载中，请稍后...");
				startRunnable(0);
			}
		});
		mBt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 开始时间
		 */
		startdate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			// Focus covers the first tap on a field that is not yet focused, and the click
			// listener below covers later taps while the field keeps focus, so the picker opens in
			// both cases.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					flag = true;
					showDatePickerDialog(startdate);
				}
			}
		});
		
		startdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = true;
				showDatePickerDialog(startdate);
				
			}
		});
		
		/**
		 * 结束时间
		 */
		
		enddate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					flag = false;
					showDatePickerDialog(enddate);
				}
				
			}
		});
		enddate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = false;
				showDatePickerDialog(enddate);
				
			}
		});
	}
	
	/**
	 * Only i == 0 is handled; any other value does nothing. The record id is the current time in
	 * milliseconds, and the same value becomes the first entry of param.
	 */
	private void startRunnable(int i){
		if(i == 0){
			long id = new Date().getTime();
			String name = mname.getText().toString();
			String times = eattimes.getText().toString();
			String start_date = startdate.getText().toString();
			String end_date = enddate.getText().toString();
			
			Log.d("checkparam", "" + checkParam(name,times,start_date,end_date));
			if(checkParam(name,times,start_date,end_date)){
				// param passes the new id, the times text and the fixed value "1" to
				// MedicineAddActivity, in that order.
				String[] param = new String[]{ id +  "", times, "1"};
				medicineRemindBean = new MedicineRemindBean();
				medicineRemindBean.setId(id);
				medicineRemindBean.setPname(name);
				// parseInt throws NumberFormatException for any text that is not an integer, and
				// it does so before the try below is reached.
				medicineRemindBean.setTimes(Integer.parseInt(times));
				medicineRemindBean.setStartDate(start_date);
				medicineRemindBean.setEndDate(end_date);
				// New reminders start switched on; MedicineRemindActivity reads use 1 as a
				// reminder that is on.
				medicineRemindBean.setUse(1);
				dataUtil = new DataIUDS(this);
				// If saving throws, the exception is only logged and the navigation call is
				// skipped, so the screen stays open.
				try {
					/**
					 * 保存信息到数据库,并跳入MedicineAddActivity
					 */
					dataUtil.saveReminderPerson(medicineRemindBean);
					mBaseMethods.setIntentTo(this, MedicineAddActivity.class,
							false, this, param);
				} catch (Exception e) {
					Log.e("save_medicine", "" + e);
				}
			}else{
				showAlertDialog();
			}
			mBaseMethods.closeProgressBar();
		}
	}
	
	/**
	 * 检查必填信息是否已填写
	 */
	private boolean checkParam(String name, String times, String start_date,
			String end_date) {
		Log.d("check_name",""+name);
		// Only an exact empty string fails, so a field holding only spaces counts as filled. For
		// example, name " " with the other three fields filled returns true.
		if("".equals(name)||"".equals(times)||"".equals(start_date)||"".equals(end_date)){
			return false;
		}else{
			return true;
		}
	}
	
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("温馨提示");
		 builder.setMessage("您还有未填写的信息，请完善后提交！");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		 
		 AlertDialog alert = builder.create();
			alert.show();
	}
	
	  /**
     * 获取时间
     */
  	public void showDatePickerDialog(View v){
  		// The View argument is not read; the target field comes from flag, so callers must set
  		// flag first.
  		DialogFragment newFragment = new DatePickerFragment();
  		if(flag){
  			((DatePickerFragment)newFragment).setmDate(startdate);
  		}else{
  			((DatePickerFragment)newFragment).setmDate(enddate);
  		}
  		newFragment.show(getSupportFragmentManager(), "datePicker");
  	}
	
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving, the same as the cancel button and the left title
		// button.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
