/*
 * Uploads the form files together with the string pairs in list through UploadUtils.uploadInputs,
 * using the MyApp session. The Handler gets what 0x80 with the returned string, or what 0x100 when
 * the upload throws.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.beans.FormFile;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.utils.UploadUtils;

import java.util.List;

public class InputFilesRunnable implements Runnable {
	private String url;
	private FormFile[] files;
	private List<String[]> list;
	private Handler mHandler;
	private MyApp myApp;
	private String res;

	public InputFilesRunnable(String url, FormFile[] formfiles,
			List<String[]> list, Handler mHandler, MyApp myApp) {
		super();
		this.url = url;
		this.files = formfiles;
		this.list = list;
		this.mHandler = mHandler;
		this.myApp = myApp;
	}

	@Override
	public void run() {
		try {

			res = UploadUtils.uploadInputs(files, url, list, myApp);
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
