/*
 * Lists the experts of one department. It sends "did=<id>" from the intent to the doctor-list URL
 * on a background thread with mHandler as the callback. A successful reply is parsed as a JSON
 * array of GetExpertBean and bound to the ListView through ExpertListAdapter. Tapping a row opens
 * ExpertDetailActivity with that row's id and name. The handler and the click listener share
 * `list`, so clicks index into the most recently parsed list.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.GetExpertBean;
import com.draterex.yyjk.service.adapter.ExpertListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExpertListActivity extends SuperActivity {

	private ListView mListView = null;
	
	private ExpertListAdapter mAdapter = null;
	
	/**
	 * Replaced whole by each parsed reply. The same list goes to the adapter, so row positions
	 * match indexes here.
	 */
	private List<GetExpertBean> list = new ArrayList<GetExpertBean>();
	
	private MyApp myApp;
	
	private RequestGetRunnable mRequestGetRunnable = null;
	
	private BaseMethods mBaseMethods = new BaseMethods();
	
	private TitleBarView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant(){
		
		mListView = (ListView)findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		
		myApp = (MyApp)getApplication();
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData(){
		Bundle bundle = getIntent().getExtras();
		
		String requestParams = "did=" + bundle.getString("did");
		// Closed at the start of every mHandler message, whether the request succeeded or failed.
		mBaseMethods.showProgressBar(this, "正在努力加载……");	
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_GETDOCTORLIST,requestParams,myApp,mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}
		
	// 128: request succeeded, 256: request failed
	final Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			mBaseMethods.closeProgressBar();
			switch(msg.what){
			case 256:
				Toast.makeText(ExpertListActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;
			case 128:
				String res = (String)msg.obj;
				// The length check comes before charAt, so an empty reply stops there safely.
				// "-1", "" and anything starting with '0' or '-', such as "0" or "-2", count as an
				// empty department.
				if(res.equals("-1") || res.length() == 0 || (res.charAt(0) == '0' || res.charAt(0) == '-')){
					Toast.makeText(ExpertListActivity.this, "该科室专家列表为空", Toast.LENGTH_SHORT).show();
					break;
				}

				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				// List<GetExpertBean> rather than raw maps.
				Type listType = new TypeToken<List<GetExpertBean>>() {}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(res, listType);
				// Each successful reply gets a new adapter instead of updating the old one.
				mAdapter = new ExpertListAdapter(ExpertListActivity.this, list);
				mListView.setAdapter(mAdapter);
			}
			
		}	
	};
	
	private void responseClick(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras "expertId" and "expertName" are the keys
				// ExpertDetailActivity.setInitData reads.
				Intent intent = new Intent(ExpertListActivity.this, ExpertDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("expertId", list.get(position).getId());
				intent.putExtra("expertName", list.get(position).getName());
				ExpertListActivity.this.startActivity(intent);
			}
		});
	}
	
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ExpertListActivity.this.finish();
		}		
	};
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the back key; the activity finishes and super still receives the event.
		if (4 == keyCode) {        
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
