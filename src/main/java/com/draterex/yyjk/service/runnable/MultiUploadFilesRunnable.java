/*
 * Uploads each file together with the matching record from list, turned into JSON by Gson, and
 * counts the uploads whose reply is "1". The Handler receives that count as msg.what, both after
 * the loop and when an exception stops it.
 */
package com.draterex.yyjk.service.runnable;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.draterex.yyjk.beans.FormFile;
import com.draterex.yyjk.beans.MdtSelfrecordData;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.utils.UploadUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiUploadFilesRunnable implements Runnable {
	private String url;
	private List<MdtSelfrecordData> list = new ArrayList<MdtSelfrecordData>();
	private FormFile[] files;
	private Handler mHandler;
	private MyApp myApp;
	private String success = "0";
	private int sum = 0;

	public MultiUploadFilesRunnable(String url, List<MdtSelfrecordData> list,
			FormFile[] files, Handler mHandler, MyApp myApp) {
		super();
		this.url = url;
		this.list = list;
		this.files = files;
		this.mHandler = mHandler;
		this.myApp = myApp;
	}

	@Override
	public void run() {
		try {
			// File i is paired with list element i, so list needs at least files.length entries. A
			// shorter list throws inside the loop, and the count reached so far is sent.
			for (int i = 0; i < files.length; i++) {
				success = UploadUtils.uploadFile(files[i].getFile(), url,
						new Gson().toJson(list.get(i)), myApp);
				if (success.equals("1")) {
					sum++;
				}
			}
			Message msg = new Message();
			// sum is never negative, so both branches set what to sum; for example, replies "1",
			// "0", "1" give what 2.
			if (sum > 0) {
				msg.what = sum;
			} else {
				msg.what = 0;
			}
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = sum;
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}

	}

}
