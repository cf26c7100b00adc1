/*
 * Changes the password of a logged-in user. The confirm button first checks login state (getOn()
 * of 0 shows a prompt leading to LoginActivity). It then checks the new password's format and the
 * confirmation, and sends "old,new", encrypted by DesUtil with the app key, as "paras" on a
 * background thread. mHandler reads the reply: first character '1' means success and closes the
 * screen, and '0' carries a server message.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.DesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends SuperActivity {
	
	private Button back_bn = null;
	private EditText old_pwd_et = null;
	private EditText new_pwd_et = null;
	private EditText ensure_pwd_et = null;
	private Button ensure_pwd_bn = null;
	private MyApp myApp;
	private BaseMethods baseMethods = new BaseMethods();
	private RequestRunnable mRequestRunnable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_change_password_view);
		initCompant(); // 初始控件
		setInitData(); // 设置初始数据
		responseClick(); // 响应点击事件
	}
	
	private void initCompant(){
		back_bn = (Button)findViewById(R.id.change_password_back_button1);
		old_pwd_et = (EditText)findViewById(R.id.old_password);
		new_pwd_et = (EditText)findViewById(R.id.new_password);
		ensure_pwd_et = (EditText)findViewById(R.id.ensure_new_password);
		ensure_pwd_bn = (Button)findViewById(R.id.enture_password_button);
		myApp = (MyApp) getApplication();
	}

	/**
	 * 功能：设置页面初始数据
	 */
	private void setInitData(){
		
	}
	
	/**
	 * 功能：响应点击事件
	 */
	private void responseClick(){
		back_bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		
		ensure_pwd_bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myApp.getOn() == 0){
					showAlertSelectDialog(SuperActivity.context, "提示", "请先登录");
				}else{
					String old_pwd = old_pwd_et.getText().toString().trim();
					String new_pwd = new_pwd_et.getText().toString().trim();
					String ensure_pwd = ensure_pwd_et.getText().toString().trim();
					// Only ASCII letters and digits, 6 to 12 characters, after trimming: "abc123"
					// passes, while "abc12" (too short) and "abc_123" (underscore) fail.
					String reg = "^[A-Za-z0-9]{6,12}$"; 
					if(strMatchByReg(new_pwd, reg)){
						if(new_pwd.equals(ensure_pwd) && !"".equals(ensure_pwd)){
							// Old and new are joined with a comma before encryption; the old
							// password gets no local check.
							String data = old_pwd + "," + new_pwd;
							try {
								String encd = DesUtil.encryptStr(data, myApp.getKey());
								Map<String, String> map = new HashMap<String, String>();
								map.put("paras", encd);
								mRequestRunnable = new RequestRunnable(AppConstants.URL_NY_USERECHANGEPWD,
										map, myApp, mHandler);
								Thread thread = new Thread(mRequestRunnable);
								thread.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							baseMethods.showSystemAlertDialog(ChangePasswordActivity.this,
									"确认密码错误","两次输入的密码是不一致");
						}
					}else{
						baseMethods.showSystemAlertDialog(ChangePasswordActivity.this,
								"密码格式错误","密码为6-12位字母数字");
					}
					
				}
			}
		});
		
	}
	
	/**
	 * 功能：密码是否符合要求
	 * @param str
	 * @param regular
	 * @return
	 */
	public boolean strMatchByReg(String str, String regular) {
		// A blank pattern returns false instead of matching. matches() requires the whole string
		// to fit, not just a part of it.
		boolean isMatched = false;
		if (!"".equals(regular.trim())) {
			Pattern pattern = Pattern.compile(regular);
			Matcher mat = pattern.matcher(str);
			isMatched = mat.matches();
		}
		return isMatched;
	}
	
	/**
	 * 功能：对话框提示选择是否需要登录
	 * @param context
	 * @param title
	 * @param content
	 */
	public void showAlertSelectDialog(Context context, String title,
			String content) {
		// The dialog's only button opens LoginActivity and then dismisses itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(content);
		// 设置对话框按钮
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 128) {//获取信息正常
				String res = (String) msg.obj;
				if(res.charAt(0) == '1'){
					Toast.makeText(ChangePasswordActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
					ChangePasswordActivity.this.finish();
				}else{
					// A '0' prefix marks a server error message; any first character other than
					// '1' or '0' is reported as an unexpected error.
					if(res.charAt(0) == '0'){
						Toast.makeText(ChangePasswordActivity.this, res.replace("0", ""), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ChangePasswordActivity.this, "异常错误", Toast.LENGTH_LONG).show();
					}
					
				}
			} else if (msg.what == 256) {// 从网络获取数据超时
				Toast.makeText(ChangePasswordActivity.this, "网络超时", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ChangePasswordActivity.this, "未知错误", Toast.LENGTH_LONG).show();
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
