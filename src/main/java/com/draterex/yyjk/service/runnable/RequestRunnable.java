/*
 * Posts the parameter map to url through HttpUtil.httpPost with the MyApp session, then reports to
 * the Handler: what 0x80 with the response string, or what 0x100 when an IOException is thrown.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.HttpUtil;

import java.io.IOException;
import java.util.Map;

public class RequestRunnable implements Runnable {

	private String url;
	private Map<String, String> str;
	private MyApp myApp;
	private Handler mHandler;

	public RequestRunnable(String url, Map<String, String> str, MyApp myApp,
			Handler mHandler) {
		super();
		this.url = url;
		this.str = str;
		this.myApp = myApp;
		this.mHandler = mHandler;
	}



	@Override
	public void run() {
		try {
			Log.i("req", "----requestURL----->>>" + this.url);
			Log.i("req", "----request----->>>" + str);
			String res = HttpUtil.httpPost(this.url, str, myApp);
			Log.i("rep", "----response----->>>" + res);
			Message msg = new Message();
			msg.obj = res;
			msg.what = 0x80;
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 0x100;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}

	}

}
