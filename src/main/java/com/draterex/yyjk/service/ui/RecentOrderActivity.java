/*
 * Lists prescription orders, recent or historical, chosen by the intent extra "fl": "0" selects
 * recent and any other value selects history. setInitData starts the loading view and runs a
 * RequestGetRunnable on a new thread. mHandler reads the reply string's first character as a flag.
 * '0' shows an empty state with the message. Any other flag parses the rest as a GetOrder list
 * with Gson and shows it through OrderAdpter in mode "1" or "2".
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.GetOrder;
import com.draterex.yyjk.service.adapter.OrderAdpter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方订单列表（最近或历史）
 */
public class RecentOrderActivity extends SuperActivity{
	/**
	 * 组件
	 */
	private OrderAdpter mAdapter;
	private ListView mListView = null;
	private BaseMethods methods = new BaseMethods();
	private TitleBarView  titleBar;
	private LoadingView load_view;
	private RequestGetRunnable runnable;
	private List<GetOrder> list = new ArrayList<GetOrder>();
	private MyApp myApp;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
		
	}
	
	/**
	 * 初始化组件
	 */
	@SuppressWarnings("deprecation")
	private void initCompant(){
		mListView = (ListView)this.findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView)this.findViewById(R.id.title_bar);
		load_view =(LoadingView)this.findViewById(R.id.loading_view);
		myApp = (MyApp) getApplication();
	}
	
	/**
	 * 初始化Title栏
	 */
	private void initTitleView(){
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setTitleText(R.string.my_orders);
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
    }
	
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void setInitData(){
		mListView.setBackgroundResource(R.color.message_bg);
		mListView.setDivider(null);
		load_view.loading();
		// The intent must carry extras with an "fl" string, otherwise this chained call throws.
		if(this.getIntent().getExtras().getString("fl").equals("0")){
			runnable = new RequestGetRunnable(AppConstants.URL_NY_RECENT_ORDER,null,myApp,mHandler);
		}else{
			runnable = new RequestGetRunnable(AppConstants.URL_NY_HISTORY_ORDER,null,myApp,mHandler);
		}
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	private void responseClick(){
		
	}

	/**
	 * 处理handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The methods instance was created without a context.
			super.handleMessage(msg);
			methods.closeProgressBar();
			switch (msg.what) {
			case 128:
				String res = (String) msg.obj;
				// A '0' flag means no orders: the empty icon is shown, and the text is the reply
				// with its '0' characters removed.
				if(res.charAt(0)=='0'){
					load_view.setErrorImage(R.drawable.icon_empty_order);
					load_view.nothing(res.replace("0", ""));
				}else{
					load_view.gone();
					// Flag '1' selects adapter mode "1", and any other non-'0' flag selects mode
					// "2"; both parse the same JSON list.
					if(res.charAt(0)=='1'){
						list = new Gson().fromJson(res.substring(1), new TypeToken<List<GetOrder>>(){}.getType());
						mAdapter = new OrderAdpter(RecentOrderActivity.this,list,"1");
						mListView.setAdapter(mAdapter);
					}else{
						list = new Gson().fromJson(res.substring(1), new TypeToken<List<GetOrder>>(){}.getType());
						mAdapter = new OrderAdpter(RecentOrderActivity.this,list,"2");
						mListView.setAdapter(mAdapter);
					}
				}
				break;
			case 256:
				// 256 is the timeout code, and any other message type is shown as an unknown
				// error.
				load_view.nothing("网络超时");
				break;
			default:
				load_view.nothing("未知错误");
				break;
			}
		};
	};
	/**
	 * 返回按钮
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the activity but still passes the key to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
