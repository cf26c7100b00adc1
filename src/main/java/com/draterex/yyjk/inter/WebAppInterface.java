/*
 * One Handler bound to the main Looper is created per instance and reused for every showToast
 * call, and the context passed in is held for the object's life to build each toast.
 */
package com.draterex.yyjk.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 网页调用的提示接口，以 "WebAlert" 名注入 WebView，例如网页中 WebAlert.showToast("已提交")。
 * JS 在后台线程调用，提示交给主线程显示。
 */
public class WebAppInterface {
	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WebAppInterface(Context context) {
		this.mContext = context;
	}

	/**
	 * 短提示
	 */
	@JavascriptInterface
	public void showToast(final String toast) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
