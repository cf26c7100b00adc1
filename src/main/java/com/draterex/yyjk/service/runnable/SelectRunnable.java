/*
 * Reads the reminder details for one id from the local database through DataIUDS and tells the
 * Handler the result: what 0 with the list in obj, or what 1 when the list is empty.
 */
package com.draterex.yyjk.service.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.beans.MedicineRemindDetailBean;
import com.draterex.yyjk.db.DataIUDS;

import java.util.List;

public class SelectRunnable implements Runnable {
	private String params;
	private Handler mHandler;
	private Context context;

	public SelectRunnable(String params, Handler mHandler, Context context) {
		super();
		this.params = params;
		this.mHandler = mHandler;
		this.context = context;
	}

	@Override
	public void run() {
		DataIUDS dataIUDS = new DataIUDS(context);
		List<MedicineRemindDetailBean> list = dataIUDS
				.selectPerReminderById(Long.parseLong(params));
		Message msg = new Message();
		if (list.size() > 0) {
			msg.obj = list;
			msg.what = 0;
		} else {
			msg.what = 1;
		}
		mHandler.sendMessage(msg);
	}

}
