/*
 * Runs a POST through HttpUtil.httpBaiduPost on whichever thread executes it, then tells the
 * Handler the outcome: what 0x80 with the response string in obj, or what 0x100 with no obj when
 * an IOException is thrown.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.util.HttpUtil;

import java.io.IOException;
import java.util.Map;

public class BaiduRunnable implements Runnable {

	private String url;
	private Map<String, String> map;
	private String cookie;
	private Handler mHandler;


	public BaiduRunnable(String url, Map<String, String> map, String cookie,
			Handler mHandler) {
		super();
		this.url = url;
		this.map = map;
		this.cookie = cookie;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		try {
			String result = HttpUtil.httpBaiduPost(url, map, cookie);
			Message msg = new Message();
			msg.obj = result;
			msg.what = 0x80;
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 0x100;
			mHandler.sendMessage(msg);
		}

	}


}
