/*
 * Sends jsonString to url through HttpUtil.httpGet with the MyApp session and passes the reply to
 * the Handler: what 0x80 with the response string in obj, or what 0x100 with no obj when any
 * exception is thrown.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.HttpUtil;

public class RequestGetRunnable implements Runnable {

	private String url;
	private String jsonString;
	private MyApp myApp;
	private Handler mHandler;

	public RequestGetRunnable(String url, String jsonString, MyApp myApp,
			Handler mHandler) {
		super();
		this.url = url;
		this.jsonString = jsonString;
		this.myApp = myApp;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {

		try {
			// The URL, the request and the response are all logged under the tag "qem".
			Log.i("qem", "----requestURL----->>>" + url);
			Log.i("qem", "----request----->>>" + jsonString);
			String res = HttpUtil.httpGet(this.url, jsonString, myApp);
			Log.i("qem", "----response----->>>" + res);
			Message msg = new Message();
			msg.obj = res;
			msg.what = 0x80;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 0x100;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}

	}

}
