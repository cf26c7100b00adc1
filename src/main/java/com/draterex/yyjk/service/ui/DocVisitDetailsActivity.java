/*
 * Shows one doctor visit from a string array in the intent and lets the user post one reply to it.
 * setInitData fills the views from fixed array indices. An empty params[6] means no reply exists
 * yet; otherwise the reply panel is greyed and the input area hidden. Sending runs a
 * RequestRunnable on its own thread with the visit id and the reply text. mHandler then either
 * shows the reply locally or reports failure.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DocVisitDetailsActivity extends SuperActivity{

	private static final String TAG = "DocVisitDetailsActivity";
	private TitleBarView titleBar;
	private ImageView answer_img;
	private EditText answer_edit;
	private BaseMethods mBaseMethods = new BaseMethods();
	private TextView v_time,docName,v_text,a_time,a_name,a_text;
	private RequestRunnable mRequestRunnable;
	private MyApp myApp;
	
	/**
	 * Index layout read here: 0 reply text, 1 visit time, 2 doctor name, 3 id sent with the reply,
	 * 4 visit text, 6 reply time (empty if unanswered). Index 5 is not read.
	 */
	private String[] params;
	/**
	 * answer is kept in a field so the handler can display the exact text that was sent.
	 */
	private String answer,date;
	private RelativeLayout mRelativeLayout;
	private LinearLayout mLinearLayout;
	private View img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_visit_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant() {
		titleBar=(TitleBarView) findViewById(R.id.title_bar);
		answer_img = (ImageView) findViewById(R.id.answer_img);
		answer_edit =(EditText) findViewById(R.id.answer_message);
		v_time = (TextView) findViewById(R.id.doc_visit_time);
		docName = (TextView) findViewById(R.id.doc_name);
		v_text = (TextView) findViewById(R.id.doc_visit_text);
		a_time = (TextView) findViewById(R.id.doc_visit_answer_time);
		a_name = (TextView) findViewById(R.id.my_name);
		a_text = (TextView) findViewById(R.id.doc_answer_text);
		img = findViewById(R.id.visit_img);
		mLinearLayout = (LinearLayout) findViewById(R.id.doc_visit_linearout);
		mRelativeLayout =(RelativeLayout) findViewById(R.id.doc_visit_index_view);
		myApp = (MyApp) getApplication();
	}
	
	private void initTitleView(){
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.doc_visit);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	@SuppressLint("ResourceAsColor") 
	private void setInitData() {
		params = this.getIntent().getStringArrayExtra("id");
		v_time.setText(params[1]);
		docName.setText(params[2]);
		v_text.setText(params[4]);
		a_time.setText(params[6]);
		// "我" (me) labels the reply only when a reply time exists.
		a_name.setText("".equals(params[6])?"":"我");
		a_text.setText(params[0]);
		// This greying is repeated in the handler, so a fresh reply looks the same as one loaded
		// from the intent.
		if(!"".equals(params[6])){
			img.setBackgroundColor(Color.parseColor("#F7F5F2"));
			mLinearLayout.setBackgroundColor(Color.parseColor("#F7F5F2"));
			mRelativeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void responseClick() {
		
		answer_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer =answer_edit.getText().toString();
			
				// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
				if("".equals(answer.trim())){
					Toast.makeText(DocVisitDetailsActivity.this, "您尚未输入任何回复内容", Toast.LENGTH_SHORT).show();
				}else {
					// Whether a reply exists is judged only from the intent's params[6]; the
					// handler never changes it.
					if("".equals(params[6])){
						Log.d(TAG, answer);
						// The progress bar is closed by both handler branches.
						mBaseMethods.showProgressBar(DocVisitDetailsActivity.this, "提交中，请稍后...");
						startRunnable(0);
					}else{
						Toast.makeText(DocVisitDetailsActivity.this, "您已回复过", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	private void startRunnable(int i){
		if (i==0) {
			Map<String,String> map =new HashMap<String, String>();
			// The key "id" takes params[3], not params[0].
			map.put("id", params[3]);
			map.put("answer", answer);
			// The op value travels in the URL while the fields travel in the map.
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"zxindex.gl?op=d",map, myApp, mHandler);
		}
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
}
	final Handler mHandler = new Handler(){
		@SuppressLint("ResourceAsColor") 
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0080:
				mBaseMethods.closeProgressBar();
				String str = msg.obj.toString();
				// a leading '1' marks a successful reply
				if(str.charAt(0)=='1'){
					// The shown reply time comes from the device clock at the moment of the
					// response, cut to minutes by the pattern, not from the server.
					Calendar c = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					date = sdf.format(c.getTimeInMillis());
					a_time.setText(date);
					a_name.setText("我");
					a_text.setText(answer);
					img.setBackgroundColor(Color.parseColor("#F7F5F2"));
					mLinearLayout.setBackgroundColor(Color.parseColor("#F7F5F2"));
					mRelativeLayout.setVisibility(View.INVISIBLE);
				}else{
					// Any first character other than '1' counts as failure, and the input stays in
					// place for another try.
					Toast.makeText(DocVisitDetailsActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case 0x0100:
				mBaseMethods.closeProgressBar();
				Toast.makeText(DocVisitDetailsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private View.OnClickListener  OnBtnLeftClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DocVisitDetailsActivity.this.finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			// finish() runs first, and the event still reaches super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
