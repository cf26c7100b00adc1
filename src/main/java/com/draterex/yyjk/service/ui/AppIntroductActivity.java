/*
 * Shows the introduction page at AppConstants.URL_RJ_JS in a WebView with JavaScript, zoom
 * controls and file access turned on. A progress bar goes up in onCreate before loading starts.
 * The WebChromeClient closes it when progress reaches 100 and shows it again at lower values when
 * checkProgressBar returns false. Loading is started on the main thread, so mHandler's 256 toast
 * appears only if setting up the WebView throws.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class AppIntroductActivity extends SuperActivity 
{
	private TitleBarView titleBar = null;
	
	private WebView mWebView;
	
	private BaseMethods mBaseMethods = new BaseMethods();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_introduction);
		
		// Shown before the page starts loading; the progress callback in startRunnable closes it.
		mBaseMethods.showProgressBar(AppIntroductActivity.this, "加载中，请稍后...");
		
		initCompant();
		
		initTitleView();
		
		setInitData();
		
		responseClick();
		
	}
	
	private void initCompant()
	{		
		mWebView = (WebView) findViewById(R.id.introduct_web);
		
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		
		WebSettings settings = mWebView.getSettings();   
        settings.setJavaScriptEnabled(true);   
        settings.setBuiltInZoomControls(true);  
        settings.setDefaultFontSize(16);
        settings.setAllowFileAccess(true);
	}
	
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.app_intro);	
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData()
	{
		startRunnable(0);
	}
	
	private void responseClick()
	{
		
	}
	
	private void startRunnable(int type)
	{
		if(type == 0)
		{
			try
			{ 
				mWebView.setWebChromeClient(new WebChromeClient(){   
					@Override
					public void onProgressChanged(WebView view, int progress) {  
						Log.d("progress", ""+progress);
                     // 当加载到100%的时候 进度条自动消失  
						if (progress == 100) {
							Log.d("progress_1", ""+progress);
							
							// Closing the bar at 100 lets a later load, such as a link followed
							// inside the page, reopen it through the else branch.
							mBaseMethods.closeProgressBar();
						}else{
							Log.d("progress_2", ""+progress);
							// A new bar is shown only when checkProgressBar returns false.
							if(!mBaseMethods.checkProgressBar())
							{
								mBaseMethods.showProgressBar(AppIntroductActivity.this, "努力加载中，请稍后...");
							}

						}
					 }
				 });  

				 // A plain WebViewClient keeps followed links inside this WebView instead of
				 // passing them to another app.
				 mWebView.setWebViewClient(new WebViewClient());   
				 // loadUrl returns at once and the page loads asynchronously; completion is seen
				 // only through onProgressChanged.
				 mWebView.loadUrl(AppConstants.URL_RJ_JS);
			     
				 mHandler.sendEmptyMessage(128);
			}catch(Exception e)
			{
				mHandler.sendEmptyMessage(256);
                Log.e("软件介绍加载" ,""+e);
			}		     
		}

	}
	final Handler mHandler=new Handler(){

		//定义处理消息的方法
		public void handleMessage(Message msg){
			switch(msg.what)
			{
			
			case 256:
				Toast.makeText(AppIntroductActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/******************
	 * 标题栏相应事件OnClick开始
	 ******************/
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() //向前跳转
	{
		public void onClick(View v) 
		{
			AppIntroductActivity.this.finish();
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
