package com.draterex.yyjk.service.ui;

import android.os.Bundle;

/**
 * 向一位专家提交文字咨询（从普通问诊 AskGeneralActivity 进入）。
 * The same form as TxtZixunActivity; this caller passes the expert id as the String extra "eid",
 * which is handed on as the "id" array that the form reads.
 */
public class AskTextAdviceActivity extends TxtZixunActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate, which reads "id". If "eid" is absent, the array
		// holds a single null.
		getIntent().putExtra("id", new String[] { getIntent().getStringExtra("eid") });
		super.onCreate(savedInstanceState);
	}
}
