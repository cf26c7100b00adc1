/*
 * Shows a form for the user's real name, document type, ID number, gender, age and email, checks
 * each field in turn, and uploads them on a background thread. The spinner listener stores a
 * document code in perCard, and that code both selects the ID-number rule and is sent as cardtype.
 * The submit handler fills the shared map one field at a time and stops with a toast at the first
 * bad field, so later fields are not written on that attempt. UploadRunnable reports back through
 * mHandler. On a reply flagged '1', mHandler copies the map into the app's user info and closes
 * the screen.
 */
package com.draterex.yyjk.service.ui;

import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.UploadRunnable;
import com.draterex.yyjk.service.view.EmailAutoCompleteTextView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善信息
 */
public class PersonInfoActivity extends SuperActivity{
	/**
	 * 公用组件
	 */
	private BaseMethods baseMethods = new BaseMethods(this);
	private TitleBarView bv_title;
	private Context mContext;
	private RadioGroup group;
	private RadioButton male,famale;
	private EmailAutoCompleteTextView email;
	private Spinner spinner;
	private ArrayAdapter<String> adapter;  
	private EditText realName,realAge,realNum;
	private MyApp myApp;
	private UploadRunnable mUploadRunnable;
	private Button btn_submit;
	/**
	 * Request parameters, filled by the submit handler and read again by mHandler after a
	 * successful upload, so they must still hold the submitted values when the reply arrives. Keys
	 * from an earlier failed attempt stay in the map until they are overwritten.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Document code taken from spinner_num by SpinnerSelectedListener. While it is empty, neither
	 * the "1" nor the "6" ID-number rule applies.
	 */
	private String perCard = "";
    private static final String[]  spinners = { "身份证","出生证"};
    private File file = null;
    /**
     * Matched by index to spinners: position 0 gives "1" and position 1 gives "6".
     */
    private String[] spinner_num = {"1","6"};
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.personal_info);
	        mContext = this;
	        findView();
	        initTitleView();
	        initData();
	        responseClick();
	    }
	 @SuppressWarnings("deprecation")
	private void findView(){
		 bv_title = (TitleBarView) findViewById(R.id.title_bar);
		 spinner = (Spinner) findViewById(R.id.person_spinner);
		 group =(RadioGroup)findViewById(R.id.gender_group);
		 male =(RadioButton)findViewById(R.id.gender_male);
		 famale =(RadioButton)findViewById(R.id.gender_famale);
		 email =(EmailAutoCompleteTextView)findViewById(R.id.auto_email);
		 realName =(EditText)findViewById(R.id.realname);
		 realAge =(EditText)findViewById(R.id.real_age);
		 realNum =(EditText)findViewById(R.id.real_num);
		 btn_submit = (Button)findViewById(R.id.btn_submit);
	 }
	 
	 /**
	     * 初始化Title栏
	     */
	    private void initTitleView() {
	        bv_title.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
	        bv_title.setBtnLeftIcon(R.drawable.sub_title_back_bg);
	        bv_title.setTitleText(R.string.perfect_info);
	        bv_title.setBtnLeftOnclickListener(OnBtnLeftClick);
	    }
	    
	    private void initData(){
	    	 adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinners);  
	         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	         spinner.setAdapter(adapter);  
	         myApp = (MyApp) getApplication();
	    }
	    
	    private void responseClick(){
	    	spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
	        spinner.setVisibility(View.VISIBLE);
	        group.setOnCheckedChangeListener(groupCheckedChange);
	        
	        btn_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String name = realName.getText().toString().trim();
					// Trimmed text is never null; the name must be non-empty and also pass
					// SystemMethods.checkRealName.
					if(name != null && !"".equals(name) && SystemMethods.checkRealName(name)){
						map.put("realname",name);
					}else{
						baseMethods.showToastCenter("请输入正确的真实姓名",Toast.LENGTH_SHORT);
						return;
					}
					map.put("cardtype", perCard);
					String num = realNum.getText().toString().trim();
					// Code "1" requires checkCardNum and code "6" requires checkChildCardNum. Any
					// other code, including the initial empty one, only needs non-empty text.
					// Example: with perCard "6" the first clause is true through
					// !perCard.equals("1"), so only the child-card check decides.
					if(num != null && !"".equals(num) && (SystemMethods.checkCardNum(num) || !perCard.equals("1"))
							&& (!perCard.equals("6") || SystemMethods.checkChildCardNum(num))){
						map.put("idcard",num);
					}else{
						baseMethods.showToastCenter("请输入正确的证件号码",Toast.LENGTH_SHORT);
						return;
					}
					// When the female button is checked, or neither is, sex is sent as "0".
					if(male.isChecked()){
						map.put("sex", "1");
					}else{
						map.put("sex", "0");
					}
					String age = realAge.getText().toString().trim();
					// Input that is not a valid int, such as "2a", is treated as above 200 and
					// rejected; negative input like "-5" passes.
					if(age != null && !"".equals(age) && parseAgeOrMax(age) <= 200 && age.length()>=1){
						map.put("age",age);
					}else{
						baseMethods.showToastCenter("请输入正确的年龄",Toast.LENGTH_SHORT);
						return;
					}
					String eemail = email.getText().toString().trim();
					// The email is stored only after it passes checkEmail, so on failure the map
					// keeps any older email.
					if(!SystemMethods.checkEmail(eemail)){
						baseMethods.showToastCenter("请输入正确的邮箱地址",Toast.LENGTH_SHORT);
						return;
					}else{
						map.put("email",eemail );
					}
					// The progress bar opened here is closed in mHandler whatever message type
					// arrives.
					baseMethods.showProgressBar(mContext,"请稍候...");
					startRunnable(0);
				}
			});
	    }
	    
	    /**
		 * 处理handler
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply, including timeouts and errors, first dismisses the submit progress
				// bar.
				baseMethods.closeProgressBar();
				int result = msg.what;
				switch (result) {
				// 128 carries a StringBuilder whose first character is a status flag. 256 means
				// timeout, and any other what is shown as a network error.
				case 128:
					StringBuilder res = (StringBuilder) msg.obj;
					String ress = res.toString();
					Log.i("order", "res" +ress);
					if(ress.charAt(0) == '1'){
						Toast.makeText(PersonInfoActivity.this, "资料完善成功", Toast.LENGTH_LONG).show();
						// Values come from map, so the cached user info matches exactly what was
						// uploaded.
						myApp.getUserInfo().setAge(map.get("age"));
						myApp.getUserInfo().setName(map.get("realname"));
						myApp.getUserInfo().setGender(map.get("sex"));
						myApp.getUserInfo().setEmail(map.get("email"));
						myApp.getUserInfo().setIdctype(map.get("cardtype"));
						myApp.getUserInfo().setIdno(map.get("idcard"));
						finish();
					}else{
						// On failure the text after the flag is shown; for example "0xyz" shows
						// "xyz".
						Toast.makeText(PersonInfoActivity.this, ress.substring(1),Toast.LENGTH_LONG).show();
					}
					break;
				case 256:
					Toast.makeText(PersonInfoActivity.this, "请求超时",Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(PersonInfoActivity.this, "网络异常",Toast.LENGTH_LONG).show();
					break;
				}
			};
		};
		
		/**
		 * 返回按钮响应事件
		 */
		private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		/**
		 * 选择面板改变事件
		 */
		private RadioGroup.OnCheckedChangeListener groupCheckedChange = new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sets both buttons explicitly, so the male.isChecked() test on submit matches the
				// last selection.
				if(male.getId() ==checkedId ){
					male.setChecked(true);
					famale.setChecked(false);
				}else if(famale.getId() ==checkedId ){
					male.setChecked(false);
					famale.setChecked(true);
				}
			}
		};
		 class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{  
		  
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes spinner_num, so the second entry sets perCard to "6".
				perCard = spinner_num[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}  
		}   
		/** 
		 * 执行解析子线程 
		 * 接口交互主线程 
		 */  
		private void startRunnable(int i) {  
				// Only 0 builds a new runnable with the current map. Any other value reruns
				// whatever mUploadRunnable already holds.
				if (i == 0) {
					// file is never reassigned in this class, so it is always null here.
					mUploadRunnable = new UploadRunnable(AppConstants.IP+ "cellindex.gl?op=6",map,file,myApp,mHandler);
				}
				Thread mThread = new Thread(mUploadRunnable);
				mThread.start();	
		}  
		/**
		 * Maps unparsable text to Integer.MAX_VALUE, so the single <= 200 comparison rejects both
		 * oversized and non-numeric ages.
		 */
		private int parseAgeOrMax(String age) {
			try {
				return Integer.parseInt(age);
			} catch (NumberFormatException e) {
				return Integer.MAX_VALUE;
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Finishes the activity but still passes the key to the superclass.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
