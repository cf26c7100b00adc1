/*
 * Shows a membership package web page inside a WebView beneath a header whose height is a fraction
 * of the screen height. The page is loaded once during creation, and a progress bar stays open
 * until the page reports full progress. If starting the load throws, the handler shows a timeout
 * toast.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.ui.R;

/**
 * 会员套餐
 */
public class VipMealActivity extends SuperActivity{

	private LinearLayout                mHeader_H = null;
	private WebView                      mWebView = null;
	private LinearLayout.LayoutParams params = null;
	private BaseMethods           baseMethods  = new BaseMethods();
	
	private Button back_btn = null;        

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_meal);
		initCompant();
		setInitData();
		responseClick();
	}
	private void initCompant(){
		
		back_btn = (Button)  findViewById(R.id.vip_meal_title_back_button1);
		mWebView = (WebView) findViewById(R.id.vip_meal_web);
		
		WebSettings mSettings = mWebView.getSettings();
		mSettings.setJavaScriptEnabled(true);  
		mSettings.setBuiltInZoomControls(true);
		mSettings.setDefaultFontSize(16);
		// Network images are blocked, so the page renders without images fetched from the network.
		mSettings.setBlockNetworkImage(true);
		mSettings.setAllowFileAccess(true);
		
		mHeader_H = (LinearLayout) findViewById(R.id.vip_meal_header);
		
	};
	private void setInitData(){
		
		// The header height is screen_h times header_h, cast down to whole pixels.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(screen_h*header_h));
		mHeader_H.setLayoutParams(params);
		
		
		try {
		 	//进度条方法调用
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					Log.d("progress",progress+"");
					// Full progress closes the bar; any lower value opens it once, since
					// checkProgressBar stops a second one from being shown.
					if (progress == 100) {
						Log.d("progress_1",progress+"");
						baseMethods.closeProgressBar();
					}else{
						Log.d("progress_2",progress+"");
						if(!baseMethods.checkProgressBar()){
							baseMethods.showProgressBar(VipMealActivity.this, "努力加载中，请稍后...");
						}
					}
				};
			});
			mWebView.setWebViewClient(new WebViewClient());
			// The page address is built from the configured server base plus a fixed query.
			mWebView.loadUrl(AppConstants.IP+"phoneindex.gl?op=2&id=1002");
			// Message 128 hits the handler's default branch, which does nothing.
			mHandler.sendEmptyMessage(128);
			} catch (Exception e) {
				// Any exception while setting up or starting the load is reported as a timeout
				// toast.
				mHandler.sendEmptyMessage(256);
				Log.e("套餐加载", e + "");
			}
		
	};
	private void responseClick(){
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	};
	final Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 256:
				Toast.makeText(VipMealActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
