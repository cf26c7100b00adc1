/*
 * Shows a guide page from the server in a WebView, under a title bar whose left button closes the
 * screen. A BaseMethods progress bar stays up while the page loads and is closed once progress
 * reaches 100.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class AskGuideActivity extends SuperActivity {
	private BaseMethods baseMethods = new BaseMethods();
	private WebView mWebView;
	private TitleBarView titleBar;
	// 返回按钮事件
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ask_main_guide);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mWebView = (WebView) findViewById(R.id.askmain_web);
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript, built-in zoom and file access are turned on for the page, with a default
		// font size of 16.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultFontSize(16);
		webSettings.setAllowFileAccess(true);
	}

	private void initTitleView() {
		// 0 is View.VISIBLE, so the first two parts are shown and the last two are hidden.
		titleBar.setCommonTitle(0, 0, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				
					Log.d("progress", progress + "");
					if (progress == 100) {
						Log.d("progress_1", progress + "");
						baseMethods.closeProgressBar();
					} else {

						Log.d("progress_2", progress + "");
						// Progress callbacks arrive many times per load; the bar is shown only
						// when checkProgressBar returns false.
						if (!baseMethods.checkProgressBar()) {
							baseMethods.showProgressBar(AskGuideActivity.this,
									"努力加载中，请稍后...");
						}

					}
			}
		});
		// Setting even an empty WebViewClient makes links tapped in the page load inside this
		// WebView instead of an outside browser.
		mWebView.setWebViewClient(new WebViewClient() {

		});
		mWebView.loadUrl(AppConstants.IP + "phoneindex.gl?op=2&id=1003");
	}

	private void responseClick() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, then the key is passed on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
