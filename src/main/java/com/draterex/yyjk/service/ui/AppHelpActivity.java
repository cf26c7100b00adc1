/*
 * Collects a feedback title and text and posts them to the server. A submit click sends users with
 * myApp.getOn() == 0 to LoginActivity. Otherwise both fields must be non-blank, and flag lets at
 * most one post start from this screen. The post runs on a new thread through HttpUtil.httpPost
 * and reports to mHandler on the main thread, as 128 with the reply string or as 256 on any
 * exception. A reply that does not start with '0' thanks the user and finishes the screen.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class AppHelpActivity extends SuperActivity 
{	
	private BaseMethods mBaseMethods = new BaseMethods();
	
	private TitleBarView titleBar = null;
	
	private EditText mEditText;
	private EditText titleEdit;
	private Button submit;
	
	private MyApp myApp = null;
	
	/**
	 * 0 until a post starts, then 1 for the rest of the screen's life; it is not reset after an
	 * error reply or a 256, so later taps only show the duplicate-submission toast.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_help);
		
		initCompant();
		
		initTitleView();
		
		setInitData();
		
		responseClick();

	}
	private void initCompant()
	{		
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mEditText = (EditText) findViewById(R.id.help_edittext);
		titleEdit = (EditText) findViewById(R.id.help_title);
		submit = (Button) findViewById(R.id.help_submit);
		
		myApp = (MyApp) getApplication();
	}
	
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.app_question);		
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData()
	{

	}
	
	private void responseClick()
	{
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(myApp.getOn() == 0)
				{
					mBaseMethods.setIntentTo(AppHelpActivity.this, LoginActivity.class, false,AppHelpActivity.this);
				}else {
				
					String text = mEditText.getText().toString();
					
					String title = titleEdit.getText().toString();
					
					// The map is filled before validation but is sent only when both checks below
					// pass.
					Map<String, String> param = new HashMap<String,String>();
					param.put("title", title);
					param.put("advice", text);
	
					// Text is checked before title, so with both blank only the content message is
					// shown; whitespace-only input counts as blank.
					if(!"".equals(text.trim()) && text.trim() != null)
					{
						if(!"".equals(title.trim()) && title.trim() != null)
						{
							if(flag == 0)
							{
								mBaseMethods.showProgressBar(AppHelpActivity.this, "提交中,请稍后...");
								// Set before the thread starts, so a second tap while the post is
								// running is refused.
								flag = 1;
								// 开启线程，向服务器发送数据
								startRunnable(0,param);
							}else{
	
								Toast.makeText(AppHelpActivity.this, "您的意见已提交，请不要重复提交！", Toast.LENGTH_SHORT).show();
							}
						}else {
							showAlertDialog("对不起，标题不能为空！我们很期待您的宝贵意见，谢谢！");
						}

						
					}else {
						showAlertDialog("对不起，提交内容不能为空！我们很期待您的宝贵意见，谢谢！");
					}
				}

			}
		});
	}
	
	private void startRunnable(int type,final Map<String, String> param)
	{
		if(type == 0)
		{
			Thread mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						
						// Runs off the main thread; any exception thrown inside this try becomes
						// message 256.
						String str = HttpUtil.httpPost(AppConstants.IP + "phoneindex.gl?op=k&id=1001", param, myApp);

						Log.d("str", str);

						Message msg = new Message();
						msg.obj = str;
						msg.what = 128;
						// mHandler was created on the main thread, so the reply is handled there.
						mHandler.sendMessage(msg);
						
					} catch (Exception e) 
					{
						
						Message msg = new Message();
						msg.what = 256;
						mHandler.sendMessage(msg);
						
						Log.e("提交意见失败", ""+e);
					}
													
				}
			});
			
			mThread.start();	
		}

	}
	
	final Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg){
			switch(msg.what)
			{
			case 128:
				mBaseMethods.closeProgressBar();
				
				Log.d("str_2", ""+msg.what);
				
				// Reply protocol: a leading '0' marks an error whose message follows, e.g. "0xyz"
				// shows "xyz"; anything else is success and closes the screen. An empty reply
				// counts as success.
				if(msg.obj.toString().startsWith("0"))
				{
					
					Toast.makeText(AppHelpActivity.this, msg.obj.toString().substring(1),Toast.LENGTH_SHORT).show();
					
				}
				else
				{
					Toast.makeText(AppHelpActivity.this, "非常感谢您的宝贵建议，我们会尽快解决，希望您继续关注我们新版本的发布！给您带来的不便，我们深感抱歉。",
							 Toast.LENGTH_SHORT).show();
					
					// Only this branch finishes; after an error reply the form stays open with
					// flag still 1.
					finish();
				}
				
				break;
				
			case 256:
				mBaseMethods.closeProgressBar();
				
				// This fires for any exception in the post thread, not only a timeout.
				Toast.makeText(AppHelpActivity.this, "请求超时！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	private void showAlertDialog(String msg) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);     
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
        {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
        
        builder.create().show();
	}
	/******************
	 * 标题栏相应事件OnClick开始
	 ******************/
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() //向前跳转
	{
		public void onClick(View v) 
		{
			AppHelpActivity.this.finish();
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
