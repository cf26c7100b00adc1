/*
 * Uploads one image file to url through UploadUtil.uploadImgPost with the MyApp session. The
 * Handler then gets what 0x80 with the response in obj, or what 0x100 with no obj when any
 * exception is thrown.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.UploadUtil;

import java.io.File;

public class UploadImageRunnable implements Runnable {
	private String url;
	private File file;
	private MyApp myApp;
	private Handler mHandler;
	public UploadImageRunnable(String url, File file, MyApp myApp,Handler mhandler) {
		super();
		this.url = url;
		this.file = file;
		this.myApp = myApp;
		this.mHandler = mhandler;
	}


	@Override
	public void run() {
		try {
			String response = UploadUtil.uploadImgPost(url, file, myApp);
			Message msg = new Message();
			msg.obj = response;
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
