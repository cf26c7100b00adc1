/*
 * Validates a family member's name, age, and ID type and number in that order, stopping at the
 * first failure with an alert, then posts them with gender and address on a background thread.
 * Values collect in the shared map: the card-type spinner writes "idtype" when an item is
 * selected, and submit adds the rest. RequestRunnable reports back through mHandler, which closes
 * the progress bar and shows a toast. On success it returns to FamilyMembersActivity.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class FamilyMemAddActivity extends SuperActivity {

	private TitleBarView titleBar;

	private EditText realname_et = null;
	private Spinner cardtype_spinner = null;
	private EditText idcard_et = null;
	private EditText age_et = null;
	private RadioButton man_rb = null;
	private RadioButton wenman_rb = null;
	private EditText addr_et = null;
	private Button user_blow_back_btn = null;
	private Button user_edit_btn = null;

	private RequestRunnable mRunnable;

	private ArrayAdapter<String> adapter;
	/**
	 * Card-type labels for the spinner. strnum holds the code sent for each label at the same
	 * position.
	 */
	private String[] strs = new String[] { 
			"身份证",
			"出生证" ,};
	
	private String[] strnum = new String[] { 
			"1",
			"6" ,};

	private MyApp myApp = new MyApp();
	/**
	 * Request parameters. The map is reused across submits, so each key keeps its last written
	 * value.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private BaseMethods baseMethods = new BaseMethods();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_men_add);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		realname_et = (EditText) findViewById(R.id.family_view_realname_editText1);
		cardtype_spinner = (Spinner) findViewById(R.id.family_view_cardtype_spinner1);
		idcard_et = (EditText) findViewById(R.id.family_view_idcard_editText1);
		age_et = (EditText) findViewById(R.id.family_view_age_editText1);
		man_rb = (RadioButton) findViewById(R.id.family_view_man_RadioButton);
		wenman_rb = (RadioButton) findViewById(R.id.family_view_weman_RadioButton);
		addr_et = (EditText) findViewById(R.id.family_view_addr_editText1);
		user_blow_back_btn = (Button) findViewById(R.id.family_view_now_return_button1);
		user_edit_btn = (Button) findViewById(R.id.family_view_now_edit_button1);
		// Replaces the MyApp built at field initialisation with the application object, which is
		// handed to RequestRunnable.
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.family_add_intro);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		
		adapter = new ArrayAdapter<String>(FamilyMemAddActivity.this,
				android.R.layout.simple_spinner_item, strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardtype_spinner.setAdapter(adapter);
		// Man is preselected, so submit sends gender "1" unless the other button is chosen.
		man_rb.setChecked(true);
	}

	private void responseClick() {
		
		cardtype_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// For example, position 1 stores "6".
						map.put("idtype", strnum[position]);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		user_blow_back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		user_edit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 判断姓名为2到5个汉字
				String realname = realname_et.getText().toString();
				if (realname == null) {
					realname = "";
				}
				// Accepts two to five characters in the range U+4E00 to U+9FA5. The {2,5} count
				// already rejects the empty string that is tested again below.
				String namerReg = "^[\u4e00-\u9fa5]{2,5}$";
				if (strMatchByReg(realname, namerReg) && !("".equals(realname))) {

				} else {
					baseMethods
							.showSystemAlertDialog(
									FamilyMemAddActivity.this,
									"真实姓名错误",
									"患者姓名须与身份证一致，若有误造成无法取号问题，责任自负");
					return;
				}

				// 判断年龄为数字，规定上限和下限
				String age = age_et.getText().toString();
				// An empty age is caught first. Non-numeric or out-of-int-range text is taken as 0
				// and fails the range check.
				int ageNum;
				try {
					ageNum = Integer.parseInt(age);
				} catch (NumberFormatException e) {
					ageNum = 0;
				}
				// For example, "35" passes, while "0", "201" and "abc" (parsed as 0) fail.
				if (!("".equals(age)) && ageNum <= 200
						&& ageNum >= 1) {
				} else {
					baseMethods.showSystemAlertDialog(FamilyMemAddActivity.this,
							"年龄输入错误", "请输入正确的年龄");
					return;
				}

				// 判断身份证件为正确
				String cartdtype = map.get("idtype");
				String idcard = idcard_et.getText().toString();
				if (idcard == null) {
					idcard = "";
				}
				// An empty number enters this branch whatever the type and fails the pattern, so
				// the alert shows and no request is sent. The pattern accepts 18 digits, 15
				// digits, or 17 digits followed by an uppercase X.
				if ("1".equals(cartdtype) || ("".equals(idcard))) {
					String reg = "(\\d{18,18}|\\d{15,15}|\\d{17,17}X)";
					if (strMatchByReg(idcard, reg)) {

					} else {
						baseMethods.showSystemAlertDialog(
								FamilyMemAddActivity.this, "身份证格式错误",
								"请确认身份证是否输入正确");
						return;
					}
				}

				// Needs one uppercase letter followed by nine digits across the whole string, for
				// example "A123456789".
				if ("6".equals(cartdtype) || "".equals(idcard)) {
					String reg = "[A-Z][0-9]{9}";
					if (strMatchByReg(idcard, reg)) {

					} else {
						baseMethods.showSystemAlertDialog(
								FamilyMemAddActivity.this, "出生证错误",
								"请确认出生证是否输入正确");
						return;
					}
				}

				String addr = addr_et.getText().toString();
				if (addr == null) {
					addr = "";
				}

				// 判断性别
				if (man_rb.isChecked()) {
					map.put("gender", "1");
				} else {
					map.put("gender", "0");
				}

				map.put("name", realname);
				// Age is sent as the raw text, which has already passed the range check.
				map.put("age", age);
				map.put("addr", addr);
				map.put("idno", idcard);

				baseMethods.showProgressBar(FamilyMemAddActivity.this,
						"添加副档案中,请稍后...");
				// The request runs off the UI thread, and its result arrives as a Message on
				// mHandler.
				mRunnable = new RequestRunnable(
						AppConstants.URL_NY_FAMILY_MEM_ADD, map, myApp,
						mHandler);
				Thread mThread = new Thread(mRunnable);
				mThread.start();
			}
		});
	}


	/**
	 * Returns true only when the whole string matches. A blank pattern returns false without being
	 * compiled.
	 */
	public boolean strMatchByReg(String str, String regular) {
		boolean flag = false;
		if (!"".equals(regular.trim())) {
			Pattern p = Pattern.compile(regular);
			Matcher m = p.matcher(str);
			flag = m.matches();
		}
		return flag;
	}

	private OnClickListener OnBtnLeftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FamilyMemAddActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and can
	 * show toasts and start activities.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			switch (msg.what) {
			case 256:// 请求超时
				Toast.makeText(FamilyMemAddActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				break;
			case 128:// 成功
				String res = (String) msg.obj;
				Log.i("order", "res" + res);
				// The first character marks the outcome: '1' means success and '0' means failure.
				// Each toast shows the text with every occurrence of that marker digit removed.
				if (res.charAt(0) == '1') {
					Toast.makeText(FamilyMemAddActivity.this,
							res.replace("1", ""), Toast.LENGTH_SHORT).show();
					//返回父档案
					Intent intent = new Intent(FamilyMemAddActivity.this,FamilyMembersActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (res.charAt(0) == '0') {
					Toast.makeText(FamilyMemAddActivity.this,
							res.replace("0", ""), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FamilyMemAddActivity.this, "异常错误", Toast.LENGTH_LONG).show();
				}
				break;
			// Any what code other than 256 or 128 is reported as a network error.
			default:// 网络异常
				Toast.makeText(FamilyMemAddActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	

}
