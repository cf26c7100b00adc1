/*
 * Shows the user's current membership package and lets them choose another: the zero-yuan package,
 * the five-yuan package, or cancelling. The stored package code from MyApp's user info decides
 * which radio button starts checked and disabled. Each new choice shows an intro dialog and
 * records its code in pick. Pressing the change button first checks the phone number against two
 * prefix patterns, then sends the chosen code on a background thread. mHandler closes the progress
 * bar and reports the server's reply.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VipRegisterActivity extends SuperActivity{
	
	private TitleBarView titleBar;
	private TextView now_tv = null;
	private RadioGroup meal_group = null;
	private RadioButton zero_meal = null;
	private RadioButton five_meal = null;
	private RadioButton cancle_meal = null;
	private Button change_bn = null;

	private MyApp myApp = null;
	/**
	 * Code to submit. It starts as "1", but setInitData overwrites it with the stored code, so
	 * this default only lasts until onCreate has run.
	 */
	private String pick = "1";
	/**
	 * Package code stored in the user info when the screen opens; the change button compares pick
	 * against it to skip a request that would change nothing.
	 */
	private String mPick = "";
	private RequestGetRunnable mRequestGetRunnable = null;
	private BaseMethods methods = new BaseMethods();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_register_view);
		initCompant();
		initTitleView();
		// setInitData runs before responseClick, so its setChecked call happens before the
		// listener is attached and no intro dialog pops up when the screen opens.
		setInitData();
		responseClick();
	}


	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		now_tv = (TextView) findViewById(R.id.vip_now_text);
		meal_group = (RadioGroup) findViewById(R.id.meal_radiogroup);
		zero_meal = (RadioButton) findViewById(R.id.zero_meal_radio);
		five_meal = (RadioButton) findViewById(R.id.five_meal_radio);
		cancle_meal = (RadioButton) findViewById(R.id.cancle_meal_radio);
		change_bn = (Button) findViewById(R.id.meal_change_button);

		myApp = (MyApp) this.getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.vip_register_title);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	@SuppressLint("ResourceAsColor")
	private void setInitData() {
		mPick = myApp.getUserInfo().getPack();
		pick = mPick;
		Log.i("vip", mPick);
		// Codes: "0" is no package, "1" the zero-yuan package, "3" the five-yuan package. The
		// current one is checked, greyed and disabled so it cannot be picked again; any other code
		// leaves every button unchecked and enabled.
		if(mPick.equals("0")){
			now_tv.setText("您还没有开通会员");
			cancle_meal.setChecked(true);
			cancle_meal.setTextColor(getResources().getColor(R.color.gray_color));
			cancle_meal.setEnabled(false);
		}else if(mPick.equals("1")){
			now_tv.setText("您已开通0元套餐");
			zero_meal.setChecked(true);
			zero_meal.setTextColor(getResources().getColor(R.color.gray_color));
			zero_meal.setEnabled(false);
		}else if(mPick.equals("3")){
			now_tv.setText("您已开通5元套餐");
			five_meal.setChecked(true);
			five_meal.setTextColor(getResources().getColor(R.color.gray_color));
			five_meal.setEnabled(false);
		}
	}

	private void responseClick() {
		meal_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the zero and five buttons, in practice the cancel
				// button, maps to "0".
				if(checkedId==zero_meal.getId()){
					pick = "1";
					methods.showSystemAlertDialog(VipRegisterActivity.this, "0元套餐介绍", "您可以享受：\n"+"\r\r" +
							"1、预约挂号；\n"+"\r\r" +
							"2、系统公告；\n"+"\r\r" +
							"3、健康资讯等。");
				}else if(checkedId==five_meal.getId()){
					pick = "3";
					methods.showSystemAlertDialog(VipRegisterActivity.this, "5元套餐介绍", "你可以享受：\n"+"\r\r" +
							"1、0元套餐所有功能；\n"+"\r\r" +
							"2、提醒（就诊、医生、用药、系统）；\n"+"\r\r" +
							"3、预约（预约挂号）；\n"+"\r\r" +
							"4、导医；\n"+"\r\r" +
							"5、咨询；\n"+"\r\r" +
							"6、疾病与档案管理 等。");
				}else{
					pick = "0";
					methods.showSystemAlertDialog(VipRegisterActivity.this, "取消套餐提醒", "取消套餐您将不能够通过该软件预约挂号");
				}
			}
		});

		change_bn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone must fully match one of the two patterns, each 11 digits long: 1340 to
				// 1348 plus 7 digits, or a listed 3-digit prefix plus 8 digits. For example,
				// 13912345678 matches reg1 through 139.
				String reg = "^(134[0-8])\\d{7}$";
				String reg1 = "^((13[5-9])|(147)|(15[0-2,7-9])|(18[2-3,7-8]))\\d{8}$";//判断是否为手机号的规则
				Pattern pattern = Pattern.compile(reg);
				Pattern pattern1 = Pattern.compile(reg1);
				Matcher matcher = pattern.matcher(myApp.getUserInfo().getPhone());
				Matcher matcher1 = pattern1.matcher(myApp.getUserInfo().getPhone());
				if(!matcher.matches() && !matcher1.matches()){		//手机号以外的注册给提示
					Toast.makeText(VipRegisterActivity.this, "只有移动号码可以定制套餐", Toast.LENGTH_SHORT).show();
				}else{
					// An unchanged selection only gets a toast, worded by whether the code is "0".
					if(pick.equals(mPick)){
						if(pick.equals("0")){
							Toast.makeText(VipRegisterActivity.this, "您当前没有套餐,无需取消", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(VipRegisterActivity.this, "您已经订制了本套餐， 无需变更！", Toast.LENGTH_LONG).show();
						}
					}else{
						// This progress bar is closed in mHandler.handleMessage, whatever message
						// code arrives.
						methods.showProgressBar(VipRegisterActivity.this, "正在提交,请稍等……");
						// Sends the query parameter suit=<pick>, for example suit=3 for the
						// five-yuan package, and hands mHandler to the runnable.
						mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_VIPREGISTER, "suit="+pick, myApp, mHandler);
						Thread thread = new Thread(mRequestGetRunnable);
						thread.start();
					}
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity, and the event is still passed on to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	};

	//关闭Activity
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before branching, so success, timeout and unknown codes all remove the
			// spinner.
			methods.closeProgressBar();
			if (msg.what == 0x80) {// 请求网络成功，并成功给会服务器返回数据
				String res = (String) msg.obj;
				// The first character of the reply is the status, so res must be non-empty. '1'
				// opens a dialog whose button finishes the activity. '0' toasts the text with
				// every '0' removed, not just the first, so "0 code 10" shows as " code 1".
				if (res.charAt(0) == '1') {
					AlertDialog.Builder tsJack = new AlertDialog.Builder(VipRegisterActivity.context);
					tsJack.setTitle("提示");
					tsJack.setMessage("变更套餐申请已经提交，系统需要几分钟进行处理，请耐心等待");
					tsJack.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
					tsJack.create().show();
				} else if(res.charAt(0) == '0'){
					Toast.makeText(VipRegisterActivity.this, res.replace("0", ""), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(VipRegisterActivity.this, "异常错误", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what == 0x100){
				Toast.makeText(VipRegisterActivity.this, "网络超时", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(VipRegisterActivity.this, "未知错误", Toast.LENGTH_LONG).show();
			}
		}
	};
}
