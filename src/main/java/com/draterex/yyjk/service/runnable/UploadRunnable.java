/*
 * Posts a parameter map and one file to url through HttpUtil.uploadPost, then sends the result to
 * the Handler: what 0x80 with the StringBuilder response as obj, or what 0x100 on any exception.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadRunnable implements Runnable {

	/**
	 * These defaults are built on every construction and then replaced by the constructor
	 * arguments, so run only uses the values passed in.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private File file = null;
	private MyApp myApp = new MyApp();
	private Handler mHandler = new Handler();
	private String url = null;

	public UploadRunnable(String url, Map<String, String> map, File file, MyApp myApp, Handler mHandler) {
		super();
		this.map = map;
		this.file = file;
		this.myApp = myApp;
		this.mHandler = mHandler;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			StringBuilder reponse = HttpUtil.uploadPost(url, map, file, myApp);
			Message msg = new Message();
			// obj is the StringBuilder itself, not a String.
			msg.obj = reponse;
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
