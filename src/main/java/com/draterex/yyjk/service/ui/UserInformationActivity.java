/*
 * Lets a logged-in user view and edit their profile: the form is filled from the application's
 * stored user info, checked field by field, then sent on a background thread. The ID-type spinner
 * holds two fixed types, plus the user's current type when it is one of the others. Its listener
 * writes the chosen type code into the shared map. The edit button validates name, age, email and
 * ID number, adds every field to that map and starts an UploadRunnable that replies through
 * mHandler. On a success reply the handler copies the map into the stored user info and closes the
 * screen.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.UploadRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录后点用户名触发
 */
@SuppressLint("HandlerLeak")
public class UserInformationActivity extends SuperActivity {
	
	private TitleBarView titleBar;
	
	private EditText 		realname_et 	= null;
	private Spinner 		cardtype_spinner= null;
	private EditText 		idcard_et 		= null;
	private EditText 		age_et 			= null;
	private RadioButton 	man_rb 			= null;
	private RadioButton 	wenman_rb 		= null;
	private EditText 		email_et 		= null;
	private Button 			user_edit_btn 	= null;
	private ArrayAdapter<String>	adapter;
	
	private ImageView mImageView = null;
	
	/**
	 * Indexed by type code minus one, so code "3" selects the third entry.
	 */
	private String[] str_all = {"身份证","军官证","护照","港澳台胞证","医保卡","出生证"};
	/**
	 * Comma-separated spinner entries; a third entry may be appended in setInitData.
	 */
	private String        strs = 		"身份证,出生证";
	/**
	 * Type codes for spinner positions 0 and 1, matching the two fixed entries in strs.
	 */
	private String[] str_num = 			{"1","6"};
	private MyApp         myApp = new MyApp();
	/**
	 * Request fields shared by the spinner listener, the edit button and the reply handler; the
	 * "cardtype" key is only set once the spinner reports a selection.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private BaseMethods baseMethods = new BaseMethods();
	
	private UploadRunnable mUploadRunnable = null; 
	
	private Bitmap bm = null;
	private File file = null;
	private String idType = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	};
	
	private void initCompant(){
		
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		
		realname_et     = (EditText)   findViewById(R.id.register_view_realname_editText1);
		cardtype_spinner= (Spinner)    findViewById(R.id.register_view_cardtype_spinner1);
		idcard_et 		= (EditText)   findViewById(R.id.register_view_idcard_editText1);
		age_et 			= (EditText)   findViewById(R.id.register_view_age_editText1);
		man_rb          = (RadioButton)findViewById(R.id.register_view_man_RadioButton);
		wenman_rb       = (RadioButton)findViewById(R.id.register_view_weman_RadioButton);
		email_et        = (EditText)   findViewById(R.id.register_view_email_editText1);
		user_edit_btn   = (Button)     findViewById(R.id.register_view_now_edit_button1);
        
		// Replaces the field's initial instance with the application object, which holds the login
		// state and user info.
		myApp = (MyApp)getApplication();
	};
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.user_infor_title);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	/**
	 * Sends a user with login state 0 to LoginActivity and closes this screen; with state 1 it
	 * fills the form, and any other state only shows a toast.
	 */
	private void setInitData(){
		if (myApp.getOn() == 0) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else if (myApp.getOn() == 0 || myApp.getOn() == 1) {
			idType = myApp.getUserInfo().getIdctype();
			// Codes 2 to 5 are appended as a third spinner entry; for example "4" adds str_all[3]
			// after the two fixed entries.
			if ("2".equals(idType)||"3".equals(idType)||"4".equals(idType)||"5".equals(idType)) {
				strs = strs + "," + str_all[Integer.parseInt(idType)-1];
			}
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,strs.split(","));
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardtype_spinner.setAdapter(adapter);
			// Code "1" selects position 0 and "6" selects position 1; every other code selects
			// position 2, the appended entry.
			if ("1".equals(idType)) {
				cardtype_spinner.setSelection(0);
			}else {
				if ("6".equals(idType)) {
					cardtype_spinner.setSelection(1);
				}else {
					cardtype_spinner.setSelection(2);
				}
			}
			realname_et.setText(myApp.getUserInfo().getName());
			idcard_et.setText(myApp.getUserInfo().getIdno());
			age_et.setText(myApp.getUserInfo().getAge());
			email_et.setText(myApp.getUserInfo().getEmail());
			// Gender "1" checks the first radio button; any other value checks the second.
			if (myApp.getUserInfo().getGender().equals("1")) {
				man_rb.setChecked(true);
			}else {
				wenman_rb.setChecked(true);
			}
		}else {
			Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	private void responseClick(){
		//下拉菜单监听
        cardtype_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 2 exists only for the user's stored extra type, so its code comes from
				// idType rather than str_num.
				if (position > 1) {
					map.put("cardtype", idType);
				} else {
					map.put("cardtype", str_num[position]);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		user_edit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//检测姓名输入
				String realname = realname_et.getText().toString().trim();
				// Accepts 2 to 5 characters from the CJK unified ideograph range and nothing else,
				// so Latin letters or spaces fail.
				String namerReg = "^[\u4e00-\u9fa5]{2,5}$";
				if (!strMatchByReg(realname, namerReg) || "".equals(realname)) {
					baseMethods.showSystemAlertDialog(UserInformationActivity.this, 
							"真实姓名错误", "患者姓名须与身份证一致，若有误造成无法取号问题，责任自负");
				}else {
					//检测年龄问题
					String age = age_et.getText().toString().trim();
					// Only text of one to nine digits reaches parseInt, so it cannot throw.
					// The valid age range is 1 to 200 inclusive.
					if ("".equals(age) || !strMatchByReg(age, "\\d{1,9}") || Integer.parseInt(age) > 200 || Integer.parseInt(age) < 1) {
						baseMethods.showSystemAlertDialog(UserInformationActivity.this, "年龄输入错误", "请输入正确的年龄");
					}else {
						//检测邮箱
						String email = email_et.getText().toString().trim();
						// Requires a local part of letters, digits, underscore, dot or hyphen,
						// then either dot-ended domain labels or a bracketed three-number IP
						// prefix, and ends with 2 to 4 letters or 1 to 3 digits.
						String emailReg = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
						if (!strMatchByReg(email, emailReg) || "".equals(email)) {
							baseMethods.showSystemAlertDialog(UserInformationActivity.this, 
									"邮箱格式错误", "请确认邮箱格式正确");
						}else {
							//检测身份证
							String cartdtype = map.get("cardtype");
							String idcard = idcard_et.getText().toString().trim();
							// An empty number also enters this block and fails the pattern, so a
							// blank ID is rejected whatever type is selected.
							if ("1".equals(cartdtype) || "".equals(idcard)) {
								String reg = "(\\d{18,18}|\\d{15,15}|\\d{17,17}X)";
								if (!strMatchByReg(idcard, reg)) {
									baseMethods.showSystemAlertDialog(UserInformationActivity.this, 
											"身份证格式错误", "请确认身份证是否输入正确");
									return;
								}
							}
							// Birth certificates need one capital letter followed by nine digits.
							if ("6".equals(cartdtype) || "".equals(idcard)) {
								String reg = "[A-Z][0-9]{9}";
								if (!strMatchByReg(idcard, reg)) {
									baseMethods.showSystemAlertDialog(UserInformationActivity.this, 
											"出生证错误", "请确认出生证是否输入正确");
									return;
								}
							}
								
								if (man_rb.isChecked()) {
									map.put("sex", "1");
								}else {
									map.put("sex", "0");
								}
								map.put("realname", realname);
								map.put("age", age);
								map.put("email", email);
								map.put("idcard", idcard);
								
								baseMethods.showProgressBar(UserInformationActivity.this, "修改信息中,请稍后...");
								// The runnable reports back through mHandler, which closes the
								// progress bar shown just before.
								mUploadRunnable = new UploadRunnable(AppConstants.URL_NY_USEREDITDATA,map, file, myApp, mHandler);
								Thread mThread = new Thread(mUploadRunnable);
								mThread.start();
							
						}
					}
				}
			}
		});
		
	};
	
	/**
	 * 返回键
	*/
	private View.OnClickListener OnBtnLeftClick = new Button.OnClickListener() {
		// Closes the screen when the title bar's left button is pressed.
		public void onClick(View arg0) {
			finish();
		}
	};
	/**
	 * 处理消息
	 */
	private Handler mHandler = new Handler() {
		// The progress bar is closed first, whatever the reply.
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			switch (msg.what) {
			case 256:
				Toast.makeText(UserInformationActivity.this, "请求超时", Toast.LENGTH_LONG).show();
				break;
			case 128:
				StringBuilder res = (StringBuilder)msg.obj;
				String resp = res.toString();
				Log.i("order","res"+resp);
				// A leading '1' means success. Otherwise the message after the status character is
				// shown. An empty response throws here.
				if (resp.charAt(0) == '1') {
					Toast.makeText(UserInformationActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// Stored user info changes only after a success reply, so a failed edit leaves
					// the old values in place.
					myApp.getUserInfo().setAge(map.get("age"));
					myApp.getUserInfo().setName(map.get("realname"));
					myApp.getUserInfo().setGender(map.get("sex"));
					myApp.getUserInfo().setEmail(map.get("email"));
					myApp.getUserInfo().setIdctype(map.get("cardtype"));
					myApp.getUserInfo().setIdno(map.get("idcard"));
					finish();
				}else {
					Toast.makeText(UserInformationActivity.this, resp.substring(1), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				Toast.makeText(UserInformationActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * 检测正则表达式
	 * @param input
	 * @param regular
	 * @return 是否匹配
	 */
	public boolean strMatchByReg(String input,String regular){
		// A blank pattern yields false without compiling; otherwise the whole input must match,
		// not just part of it.
		boolean resultback = false;
		if (!"".equals(regular.trim())) {
			Pattern p =  Pattern.compile(regular);
			Matcher m = p.matcher(input);
			resultback = m.matches();
		}
		return resultback;
	}
	/**
	 * The back key closes the screen, and the event still goes on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
