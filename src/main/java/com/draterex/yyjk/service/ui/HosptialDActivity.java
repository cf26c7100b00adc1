/*
 * Shows a hospital's introduction page in a WebView, titled with the hospital name taken from the
 * intent. initCompant enables JavaScript and exposes a WebAppInterface object to pages under the
 * name "WebAlert". setInitData reads hospitalId and hosname, then calls startRunnable(0). That
 * method installs a chrome client that toggles the progress dialog as the page loads, then loads a
 * URL built from AppConstants.TESTIP, the hospital id and myApp.getCookies(). Loading is done by
 * the WebView itself; no worker thread is started. Both back paths walk the WebView history before
 * finishing the activity.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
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

/**
 * 医院介绍
 * 
 * @packageName com.draterex.yyjk.service.ui
 */
public class HosptialDActivity extends SuperActivity {

	private BaseMethods mBaseMethods = new BaseMethods();
	private TitleBarView titleBar;
	/**
	 * Read from the "hospitalId" extra in setInitData before startRunnable puts it into the URL.
	 */
	private String hosid;

	private WebView mWebView;
	private MyApp myApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_js);
		// This dialog is closed by the chrome client once the page progress reaches 100.
		mBaseMethods.showProgressBar(this, "加载中，请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();

	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.introduct_web);
		WebSettings settings = mWebView.getSettings();
		// 支持javascript
		settings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		// 缺省编码
		settings.setDefaultTextEncodingName("utf-8");
		// 设置可以支持缩放
		settings.setBuiltInZoomControls(true);
		// 设置默认字号大小
		settings.setDefaultFontSize(16);
		// 本地文件访问使能
		settings.setAllowFileAccess(true);
		// 是否启动保存密码表单的功能
		settings.setSavePassword(false);
		// 设置WebView 调用Java动态传值
		mWebView.addJavascriptInterface(new WebAppInterface(this), "WebAlert");// 这里要@JavascriptInterface注解，才能跟js交互
	}

	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		Bundle bundle = getIntent().getExtras();
		hosid = bundle.getString("hospitalId");
		String hosname = bundle.getString("hosname");
		titleBar.setTitleStringText(hosname);
		// Must be assigned before startRunnable, because the URL includes the value from
		// myApp.getCookies().
		myApp = (MyApp) getApplicationContext();
		startRunnable(0);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Steps back through page history and finishes only when there is no earlier page.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 256:
				Toast.makeText(HosptialDActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void responseClick() {

	}

	private void startRunnable(int type) {
		if (type == 0) {
			try {
				mWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						Log.d("progress", newProgress + "");
						// At 100 the dialog closes. Below 100 it is shown again only when
						// checkProgressBar returns false, so repeated progress callbacks do not
						// open a second dialog.
						if (newProgress == 100) {
							Log.d("progress_1", newProgress + "");
							mBaseMethods.closeProgressBar();
						} else {
							Log.d("progress_2", newProgress + "");
							if (!mBaseMethods.checkProgressBar()) {
								mBaseMethods.showProgressBar(HosptialDActivity.this,
										"努力加载中，请稍后...");
							}
						}
					}
				});
				mWebView.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Returns the default of false, so links open inside this WebView instead
						// of another app.
						return super.shouldOverrideUrlLoading(view, url);
					}

				});

				Log.i("ss", AppConstants.TESTIP
						+ "/handhospital/index.do?hosid=" + hosid);
				// For hosid "5" the URL is TESTIP + "/handhospital/index.do?hosid=5&sid=" +
				// cookies. loadUrl only starts an asynchronous load, so the 128 that follows means
				// the load was issued, not that it finished. An exception sends 256 to show the
				// timeout toast.
				mWebView.loadUrl(AppConstants.TESTIP
						+ "/handhospital/index.do?hosid=" + hosid + "&sid="
						+ myApp.getCookies());
				mHandler.sendEmptyMessage(128);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(256);
				Log.e("软件介绍加载", e + "");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has history, Back is consumed by returning true. Otherwise the activity
		// finishes and the event goes to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
