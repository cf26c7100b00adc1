/*
 * Starts loading a URL in the given WebView, then posts what 0x80 to the Handler, or what 0x100 if
 * loadUrl throws.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

public class WebViewRunnable implements Runnable {

	private WebView mWebView;
	private String Url;
	private Handler mHandler;

	public WebViewRunnable(WebView mWebView, String url, Handler mHandler) {
		super();
		this.mWebView = mWebView;
		this.Url = url;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			Log.d("Url", Url + "----" + mWebView);
			mWebView.loadUrl(Url);
			Message msg = new Message();
			// loadUrl only starts the load, so this message does not mean the page has finished.
			msg.what = 0x80;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 0x100;
			mHandler.sendMessage(msg);
			Log.e("load错误", "" + e);
		}
	}

}
