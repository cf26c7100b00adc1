/*
 * Shows the report search layout and keeps the application object cast to MyApp; the back key
 * closes the screen.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;

public class ReportSearchActivity extends SuperActivity{

	private BaseMethods baseMethods = new BaseMethods();
	private MyApp myApp;
	private RequestGetRunnable mRequestRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_search);
		initCompant();
		setInitData();
		responseClick();
	}
	
	private void initCompant() {
		// The cast requires the app's Application class to be MyApp.
		myApp = (MyApp) getApplication();
	}
	private void setInitData() {
		
	}
	private void responseClick() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish runs before the key reaches the superclass, so back always closes this screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			ReportSearchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
