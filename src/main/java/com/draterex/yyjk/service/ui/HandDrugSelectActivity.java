/*
 * Shows a list of drug categories or drugs fetched from the server and returns the picked item to
 * the caller. The caller passes a string array under "id" whose first element selects a mode: "0"
 * for top-level categories, "1" for subcategories of the id in the second element, "2" for drugs
 * under that id, and "3" for a name search on the second element. setInitData sets the title and
 * starts one background request for that mode. The matching handler then fills the shared ids and
 * names arrays and the list adapter on the UI thread. A tap either returns the picked id and name
 * through setResult or, in search mode, opens the detail screen.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.HandDrugSelectAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class HandDrugSelectActivity extends SuperActivity {
	//组件
	private ListView mListView;
	private HandDrugSelectAdapter mHandSelect;
	//请求
	private RequestGetRunnable mRequestGetRunnable;
	private RequestRunnable mRequestRunnable;
	//通用方法
	private BaseMethods mBaseMethods = new BaseMethods();
	//数据
	private String[] ids;
	private String[] names;
	//公用
	private MyApp myApp;
	private TitleBarView titleBar;
	/**
	 * Copied from the "id" intent extra: element 0 is the mode, and element 1 is the parent id or
	 * search text for modes 1 to 3. Mode 0 callers pass only one element.
	 */
	private String[] params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	//初始化组件
	private void initCompant() {
		mListView=(ListView)findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		myApp = (MyApp) getApplication();
	}
	//标题栏初始化
	private void initTitleView() {
		//设置返回按钮
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	//数据初始化
	private void setInitData() {
		// The caller must supply the "id" extra, since params[0] is read at once. A mode other
		// than "0" to "3" starts no request and leaves the list empty.
		params=getIntent().getStringArrayExtra("id");
		if("0".equals(params[0])){
			titleBar.setTitleText(R.string.drugbig);
			mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
			startRunnable(0);/* 设置子runnable */
		}else if("1".equals(params[0])){
			titleBar.setTitleText(R.string.drugsmall);
			mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
			startRunnable(1);/* 设置子runnable */
		} else if("2".equals(params[0])){
			titleBar.setTitleText(R.string.drug);
			mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
			startRunnable(2);/* 设置子runnable */
		} else if("3".equals(params[0])){
			titleBar.setTitleStringText(params[1]);
			mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
			startRunnable(3);/* 设置子runnable */
		} 
	}
	/**
	 * Each mode runs its request on a new thread and hands it a different handler, so the reply is
	 * posted back and processed on the UI thread. Modes 0 to 2 pass a query string to
	 * RequestGetRunnable; for example, mode 1 with parent "7" sends "pid=7". Mode 3 passes the
	 * search name in a map to RequestRunnable, with op=1 in the address.
	 */
	private void startRunnable(int num) {
		if(num==0){
			//大分类
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl",
					"pid=0", myApp, mHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}else if(num==1){
			//小分类
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl",
					"pid="+params[1], myApp, sHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}else if(num==2){
			//药品
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl",
					"op=0&id="+params[1], myApp, nHandler);
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}else if(num==3){
			//查询
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", params[1]);
			mRequestRunnable=new RequestRunnable(AppConstants.IP + "fmsindex.gl?op=1", map, myApp, lHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}
	}
	//点击事件
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Result codes 1 to 3 are set per mode, but HandDrugShopActivity dispatches on its
				// own request code and reads only back[0] and back[1]. The trailing nulls in modes
				// 1 and 2 only pad the array to 4 and 6 elements.
				String[] back;
				if ("0".equals(params[0])) {
					back = new String[] { ids[position], names[position] };
					Intent intent = new Intent();
					intent.putExtra("back", back);
					setResult(1, intent);
					finish();
				} else if ("1".equals(params[0])) {
					back = new String[] { ids[position], names[position],null,null };
					Intent intent = new Intent();
					intent.putExtra("back", back);
					setResult(2, intent);
					finish();
				} else if ("2".equals(params[0])) {
					back = new String[] { ids[position], names[position],null,null,null,null };
					Intent intent = new Intent();
					intent.putExtra("back", back);
					setResult(3, intent);
					finish();
				} else if ("3".equals(params[0])) {
					// Search results open the detail screen with the picked id and name instead of
					// returning a result to the caller.
					back = new String[] { ids[position], names[position] };
					mBaseMethods.setIntentTo(HandDrugSelectActivity.this, HandDrugDetailsActivity.class, false, HandDrugSelectActivity.this, back);
				}
			}
		});
	}
	//handler
	final Handler mHandler = new Handler() {

		// what 128 carries the response text in obj, and 256 is shown as a timeout; other codes
		// are ignored. A response whose first character is '0' is treated as an error, and the
		// rest of it is shown as a toast, so "0no data" shows "no data". Otherwise the id and name
		// fields are extracted and a new adapter replaces the list content.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128: {
				// Closed before the response is inspected, so the bar goes away on success, error
				// text and timeout alike.
				mBaseMethods.closeProgressBar();
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HandDrugSelectActivity.this, res.substring(1), Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("res", res);
					ids=JSONUtil.toJSONString(res, "id");
					names=JSONUtil.toJSONString(res, "name");
					mHandSelect=new HandDrugSelectAdapter(HandDrugSelectActivity.this, ids, names);
					mListView.setAdapter(mHandSelect);
				}
			}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(HandDrugSelectActivity.this,"请求超时！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Same handling as mHandler; it receives the mode 1 subcategory reply.
	 */
	final Handler sHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128: {
				mBaseMethods.closeProgressBar();
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HandDrugSelectActivity.this, res.substring(1), Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("res", res);
					ids=JSONUtil.toJSONString(res, "id");
					names=JSONUtil.toJSONString(res, "name");
					mHandSelect=new HandDrugSelectAdapter(HandDrugSelectActivity.this, ids, names);
					mListView.setAdapter(mHandSelect);
				}
			}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(HandDrugSelectActivity.this,"请求超时！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Same handling as mHandler; it receives the mode 2 drug reply.
	 */
	final Handler nHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128: {
				mBaseMethods.closeProgressBar();
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HandDrugSelectActivity.this, res.substring(1), Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("res", res);
					ids=JSONUtil.toJSONString(res, "id");
					names=JSONUtil.toJSONString(res, "name");
					mHandSelect=new HandDrugSelectAdapter(HandDrugSelectActivity.this, ids, names);
					mListView.setAdapter(mHandSelect);
				}
			}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(HandDrugSelectActivity.this,"请求超时！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Same handling as mHandler; it receives the mode 3 search reply.
	 */
	final Handler lHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128: {
				mBaseMethods.closeProgressBar();
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HandDrugSelectActivity.this, res.substring(1), Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.d("res", res);
					ids=JSONUtil.toJSONString(res, "id");
					names=JSONUtil.toJSONString(res, "name");
					mHandSelect=new HandDrugSelectAdapter(HandDrugSelectActivity.this, ids, names);
					mListView.setAdapter(mHandSelect);
				}
			}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(HandDrugSelectActivity.this,"请求超时！",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	// 返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing without setResult delivers a null data intent, which HandDrugShopActivity's
		// null check treats as leaving its current selection unchanged.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	// TitleBarView标题左侧按钮响应事件
		private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
}
