/*
 * Shows a single report image. onCreate reads the "report" extra, and startRunnable runs an
 * ImageRunnable against "zxindex.gl?op=g" with "report=<value>" on a worker thread. mHandler,
 * created on the UI thread, sets the returned Bitmap on the ImageView (what 128) or shows a
 * load-timeout toast (256). It sends the same request as HealthZxDetailsActivity's report load,
 * but takes the key from a plain string extra.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageRunnable;
import com.draterex.yyjk.ui.R;

public class ImageActivity extends SuperActivity {
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	private String report;
	private ImageView image;

	private ImageRunnable mImageRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);

		image = (ImageView) findViewById(R.id.image_view);

		myApp = (MyApp) getApplication();
		// 获取bundle数据
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so callers must supply "report".
		report = intent.getExtras().getString("report");
		startRunnable();
	}

	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 128:
				mBitmap = (Bitmap) msg.obj;
				image.setImageBitmap(mBitmap);
				break;
			case 256:
				Toast.makeText(ImageActivity.this, "加载超时", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * Holds the last bitmap received; it is assigned only in the handler.
	 */
	private Bitmap mBitmap;

	private void startRunnable() {

		mImageRunnable = new ImageRunnable(mHandler, AppConstants.IP
				+ "zxindex.gl?op=g", "report=" + report, myApp);

		Thread thread = new Thread(mImageRunnable);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still reaches the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
