/*
 * Collects and checks a new account's password on a two-field form, then sends it with the phone
 * number passed in from the previous screen. Text watchers on both fields set marks as the user
 * types: the first field must hold 6 to 12 characters before the repeat field is enabled, and the
 * repeat must match it. The register click reads the repeat field's mark, fills paramMap and
 * starts a RequestRunnable on a new thread. Its reply comes back to mHandler, which closes the
 * progress dialog and, for a result reply, moves on to RegisterOkActicity with the outcome in a
 * bundle.
 */
package com.draterex.yyjk.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterPasswordActicity extends SuperActivity{
	
	private BaseMethods baseMethods = new BaseMethods(this);
	private MyApp myApp;
	private TitleBarView bv_title;
	private Context mContext;
	private ImageView pd_img,pd_img_again;						
	private Button pd_check,pd_check_again,btn_register;
	private EditText  password,password_again; 
	
	private RequestRunnable mRequestRunnable;
	private String phoneNum = "";
	/**
	 * Request parameters, filled on the register click and read again by mHandler to pass the
	 * phone and password on to the next screen.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * The watchers write these marks as button text, and later code decides validity by comparing
	 * that text with them rather than checking the password again.
	 */
	private static final String right = "\u221A";
	private static final String wrong = "\u00D7";
	
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs first for every message, so the dialog shown on the register click closes
			// whatever code arrives.
			baseMethods.closeProgressBar();
			switch (msg.what) {
			// Code 128 carries the reply as a String. A reply starting with '0' is shown as a
			// toast and marked "0". Exactly "1" is marked "1" and carries the phone and password.
			// Any other reply still opens the next screen, with an empty bundle, and this screen
			// finishes in every case.
			case 128:
				String obj = (String)msg.obj;
				Bundle bundle = new Bundle();
				if(obj.charAt(0)=='0'){
					bundle.putString("msg", "0");
					Toast.makeText(mContext, obj, Toast.LENGTH_LONG).show();
				}
				if(obj.equals("1")){
					bundle.putString("msg", "1");
					bundle.putString("phone", paramMap.get("loginname"));
					bundle.putString("pwd",  paramMap.get("loginpwd"));
				}
				openActivity(RegisterOkActicity.class, bundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
				break;
			// Code 256 only shows a toast, so the screen stays open and register can be tapped
			// again.
			case 256:
				Toast.makeText(mContext, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		mContext = this;
		findView();		
		initTitleView();
		initData();
		responseClick();
	}
	
	private void findView(){
		bv_title = (TitleBarView) findViewById(R.id.title_bar);	
		pd_img = (ImageView)findViewById(R.id.pd_img);
		pd_img_again = (ImageView)findViewById(R.id.pd_img_again);
		pd_check = (Button)findViewById(R.id.pd_check);
		pd_check_again = (Button)findViewById(R.id.pd_check_again);
		btn_register = (Button)findViewById(R.id.btn_register);
		password = (EditText) findViewById(R.id.et_password);
		password_again = (EditText) findViewById(R.id.et_password_again);
	}

	private void initTitleView() {
		bv_title.setCommonTitle(View.VISIBLE, View.VISIBLE,
				View.GONE, View.GONE);
		bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		bv_title.setTitleText(R.string.register_view_confirm_password_text);
		bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void initData() {
		// Requires the starting intent to carry extras with "phoneNum"; getExtras returns null
		// when an intent has none.
		phoneNum = getIntent().getExtras().getString("phoneNum");
		// The cast requires the app's Application class to be MyApp; myApp is handed to each
		// RequestRunnable.
		myApp = (MyApp) getApplication();
	}
	
	@SuppressWarnings("deprecation")
	private void responseClick() {
		password.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                int count) { 	        	
	        	String pwd = password.getText().toString();
	        	int len = pwd.length();
				pd_check.setVisibility(View.VISIBLE);
				
				// Lengths 6 to 12 pass: "abc12" (5) gets the wrong mark and "abc123" (6) the right
				// one. onTextChanged and afterTextChanged run the same check, so the mark follows
				// every edit.
				if(len>=6 && len<=12){
					pd_check.setBackgroundResource(R.drawable.password_right_bg);
					pd_check.setText(right);
				}else{
					pd_check.setBackgroundResource(R.drawable.password_wrong_bg);
					pd_check.setText(wrong);
				}
				// The repeat field is enabled only while the first password has the right mark, so
				// it cannot be edited until the first is 6 to 12 characters long.
				if(pd_check.getText().equals(wrong)){	//错误
					password_again.setEnabled(false);
				}else{
					password_again.setEnabled(true);
				}
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }
			@Override
			public void afterTextChanged(Editable s) {
				String pwd = password.getText().toString();
	        	int len = pwd.length();
				pd_check.setVisibility(View.VISIBLE);
				
				if(len>=6 && len<=12){
					pd_check.setBackgroundResource(R.drawable.password_right_bg);
					pd_check.setText(right);
				}else{
					pd_check.setBackgroundResource(R.drawable.password_wrong_bg);
					pd_check.setText(wrong);
				}
				if(pd_check.getText().equals(wrong)){	//错误
					password_again.setEnabled(false);
				}else{
					password_again.setEnabled(true);
				}
			}
	    });
		
		password_again.addTextChangedListener(new TextWatcher() {  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                int count) { 	        	
	        	String pwd = password.getText().toString();
	        	String pwd_again = password_again.getText().toString();
	        	int len = pwd_again.length();
				pd_check_again.setVisibility(View.VISIBLE);
				
				// Right only when the repeat is 6 to 12 characters and equals the first field;
				// "abc123" against "abc124" gets the wrong mark. The register button's background
				// follows this result, but the button stays clickable either way.
				if(len>=6 && len<=12 && pwd.equals(pwd_again)){
					pd_check_again.setBackgroundResource(R.drawable.password_right_bg);
					pd_check_again.setText(right);
					btn_register.setBackgroundResource(R.drawable.common_bg_click);
				}else{
					pd_check_again.setBackgroundResource(R.drawable.password_wrong_bg);
					pd_check_again.setText(wrong);
					btn_register.setBackgroundResource(R.drawable.common_bg_press);
				}
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  
	  
	        }
			@Override
			public void afterTextChanged(Editable s) {
				String pwd = password.getText().toString();
	        	String pwd_again = password_again.getText().toString();
	        	int len = pwd_again.length();
				pd_check_again.setVisibility(View.VISIBLE);
				
				if(len>=6 && len<=12 && pwd.equals(pwd_again)){
					pd_check_again.setBackgroundResource(R.drawable.password_right_bg);
					pd_check_again.setText(right);
					btn_register.setBackgroundResource(R.drawable.common_bg_click);
				}else{
					pd_check_again.setBackgroundResource(R.drawable.password_wrong_bg);
					pd_check_again.setText(wrong);
					btn_register.setBackgroundResource(R.drawable.common_bg_press);
				}
			}
	    });
			
		btn_register.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String pwd_check = pd_check_again.getText().toString();
				String pwd = password_again.getText().toString();
				// Validity is read from the repeat check mark, and the repeat is compared with the
				// first password again, since editing the first field does not update that mark.
				if(pwd_check.equals(right) && pwd.equals(password.getText().toString())){
					// The dialog stays up until mHandler receives a message.
					baseMethods.showProgressBar(mContext, "请稍后...");
					// phoneNum comes from the intent in initData, and pwd equals the first field
					// at this point.
					paramMap.put("loginname", phoneNum);
					paramMap.put("loginpwd", pwd);
					startRunnable(0);
				}else{
					Toast.makeText(mContext, "密码输入错误！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void startRunnable(int type){
		// Only type 0 creates a new RequestRunnable, with the current paramMap and mHandler; any
		// other type starts whatever runnable was built before. Each call starts its own thread.
		if(type == 0)
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "cellindex.gl?op=j", paramMap , myApp , mHandler);				
		Thread thread = new Thread(mRequestRunnable);
		thread.start();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			RegisterPasswordActicity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
