/*
 * Shows one store's page in a WebView, addressed by the "storeid" extra and the session value from
 * MyApp.getCookies(), both appended to the URL. initCompant configures the WebView and registers
 * WebAppInterface as the JavaScript object "WebAlert". startRunnable attaches clients that drive
 * the progress bar and then loads the page. The back key and the title's left button step back
 * through the WebView history before closing the screen.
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
import com.draterex.yyjk.inter.WebAppInterface;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class HandDrugStoreActivity extends SuperActivity {
	//组件
	private WebView mWebView;
	// 公有变量
	private TitleBarView titleBar;
	//通用方法
	private BaseMethods mBaseMethods = new BaseMethods();
	//通用变量
	private MyApp myApp;
	private String storeid;
	//加载
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_js);
		// Shown before loading starts; the chrome client closes it once progress reaches 100.
		mBaseMethods.showProgressBar(this, "加载中，请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mWebView= (WebView) findViewById(R.id.introduct_web);
		// 设置可以加载java script代码
		WebSettings websetting=mWebView.getSettings();
		websetting.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		websetting.setDefaultTextEncodingName("utf-8");
		//设置可以支持缩放
		websetting.setBuiltInZoomControls(true);
		websetting.setDefaultFontSize(16);
		websetting.setAllowFileAccess(true);
		websetting.setSavePassword(false);
		mWebView.addJavascriptInterface(new WebAppInterface(this), "WebAlert");
	}
	private void initTitleView() {
		//设置返回按钮
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	private void setInitData() {
		// getExtras() is dereferenced directly, so callers must start this screen with a bundle
		// containing "storeid".
		storeid=getIntent().getExtras().getString("storeid");
		titleBar.setTitleStringText("智慧药房");
		myApp = (MyApp) this.getApplicationContext();
		startRunnable(0);
	}
	private void responseClick() {
		
	}
	private void startRunnable(int num) {
		if(num==0){
			try {
				mWebView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						Log.d("progress", ""+newProgress);
						// Progress restarts below 100 when another page loads. The bar is reopened
						// only if checkProgressBar reports it closed, so it is not shown twice.
						if(newProgress==100){
							Log.d("progress_1", ""+newProgress);
							mBaseMethods.closeProgressBar();
						}else{
							Log.d("progress_2", ""+newProgress);
							if (!mBaseMethods.checkProgressBar())
								mBaseMethods.showProgressBar(HandDrugStoreActivity.this, "努力加载中，请稍后...");
						}
					}
				});
				//加载需要显示的网页
				mWebView.setWebViewClient(new WebViewClient(){
					// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning the default WebViewClient result keeps tapped links loading
						// inside this WebView.
						return super.shouldOverrideUrlLoading(view, url);
					}
				});
				mWebView.loadUrl(AppConstants.TESTIP+"handhospital/showstore.do?"+"storeid="+storeid+"&sid="+myApp.getCookies());
				// Message 128 falls to mHandler's default case, so only the 256 sent from the
				// catch block produces a toast.
				mHandler.sendEmptyMessage(128);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(256);
				Log.e("软件介绍加载", ""+e);
			}
		}
	}
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 256:
				Toast.makeText(HandDrugStoreActivity.this, "请求超时", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
	// TitleBarView标题左侧按钮响应事件
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Same rule as the back key: go back in the page history if possible, otherwise close
			// the screen.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
		}
	};
	// 返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(mWebView.canGoBack()){
				mWebView.goBack();
				// Returning true consumes the key, so the super call does not also close the
				// screen.
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
