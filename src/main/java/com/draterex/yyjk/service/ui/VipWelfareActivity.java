/*
 * Opens a membership-benefits web page in a WebView under a title bar with a back button. A
 * progress-bar dialog stays up while the page loads. Exceptions thrown while setting up or
 * starting the load are turned into a 0x100 message, and mHandler shows that as a timeout toast.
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

public class VipWelfareActivity extends SuperActivity{
	
	private TitleBarView titleBar;
	private WebView mWebView;
	private BaseMethods baseMethods = new BaseMethods();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_welfare);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.vip_welfare_web);
		WebSettings settings = mWebView.getSettings(); 
		// JavaScript, built-in zoom and file access are enabled, and the default font size is 16.
		settings.setJavaScriptEnabled(true); 
		settings.setBuiltInZoomControls(true); 
		settings.setDefaultFontSize(16);
		settings.setAllowFileAccess(true); 
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.vip_fl);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData() {
		try {
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int progress) {
					Log.d("progress", progress + "");
					if (progress == 100) {
						Log.d("progress_1", progress + "");
						baseMethods.closeProgressBar();
					} else {
						Log.d("progress_2", progress + "");
						if (!baseMethods.checkProgressBar()) {
							baseMethods.showProgressBar(VipWelfareActivity.this, "努力加载中，请稍后...");
						}
					}
				}
			});
			// A plain WebViewClient keeps link navigation inside this WebView.
			mWebView.setWebViewClient(new WebViewClient());
			// The page address is AppConstants.IP followed by a fixed path and query.
			mWebView.loadUrl(AppConstants.IP + "phoneindex.gl?op=2&id=1001");
			// Code 0x80 matches no case in mHandler and does nothing.
			mHandler.sendEmptyMessage(0x80);
		} catch (Exception e) {
			// Only exceptions thrown during these set-up calls land here. loadUrl returns before
			// the page loads, so later load failures are not caught.
			mHandler.sendEmptyMessage(0x100);
			Log.e("vipwelfare",""+e);
		}
		
	}
	

	
	private void responseClick() {
		
	}

	//关闭Activity
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			VipWelfareActivity.this.finish();
		}
	};
	
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only 0x100 has a case.
			switch (msg.what) {
			case 0x100:
				Toast.makeText(VipWelfareActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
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
}
