/*
 * Shows a full-screen WebView loading a server page for the signed-in user's phone number, with a
 * progress dialog kept open until loading reaches 100.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;

public class MakeOrderCheckActivity extends SuperActivity {
	private BaseMethods baseMethods = new BaseMethods();
	private MyApp myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView mWebView = new WebView(context);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultFontSize(16);
		settings.setAllowFileAccess(true);
		setContentView(mWebView);
		myApp = (MyApp) getApplication();
		try{
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress){
					Log.d("progress", progress+"");
					// Progress callbacks arrive repeatedly below 100; checkProgressBar prevents
					// stacking a second dialog on each one.
					if(progress == 100){
						Log.d("progress_1", progress+"");
						baseMethods.closeProgressBar();
					}else{
						Log.d("progress_2", progress+"");
						if(!baseMethods.checkProgressBar()){
							baseMethods.showProgressBar(MakeOrderCheckActivity.this, "努力加载中，请稍后...");
						}
					}
				}
			});
			// A plain WebViewClient keeps link navigation inside this WebView instead of passing
			// it to an external browser.
			mWebView.setWebViewClient(new WebViewClient());
			// Any exception while setting up or starting the load is caught and logged.
			mWebView.loadUrl(AppConstants.IP+"geneindex.gl?phone="+myApp.getUserInfo().getPhone());
			Message msg = new Message();
			msg.what = 0x80;
		}catch(Exception e){
			Message msg = new Message();
			msg.what = 0x100;
			Log.e("load错误", e+"");
		}
	}

}
