/*
 * Shows drugstores near the saved location, optionally filtered by a drug id passed in the
 * launching intent, and loads further pages as the list is scrolled. Each request runs
 * RequestGetRunnable on a new thread, with a query built from the page, lat, lng, radius and
 * drugid fields. The reply comes back as a Message to one of two handlers. mHandler takes
 * first-page replies and rebuilds the adapter, while nHandler takes next-page replies and swaps
 * the adapter's data. The title bar's right button opens a popup that either changes the radius
 * and restarts at page 1, or opens a map of the listed stores.
 */
package com.draterex.yyjk.service.ui;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.beans.Drugstore;
import com.draterex.yyjk.service.adapter.HandDrugPopupListAdapter;
import com.draterex.yyjk.service.adapter.HandDrugStoreListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机端药店列表的类
 * 
 */
public class HandDrugStoreListActivity extends SuperActivity {

	/**
	 * listView
	 */
	private ListView mListView = null;

	/**
	 * 发送的请求
	 */
	private RequestGetRunnable mRequestGetRunnable = null;

	/**
	 * 标题栏
	 */
	private TitleBarView titleBar;

	/**
	 * Adapter
	 */
	private HandDrugStoreListAdapter mAdapter = null;

	/**
	 * List<Drugstore>
	 */
	private List<Drugstore> list = new ArrayList<Drugstore>();

	/**
	 * 等待类
	 */
	private BaseMethods mBaseMethods = new BaseMethods();

	/**
	 * 纬度
	 */
	private String lat;

	/**
	 * 经度
	 */
	private String lng;

	/**
	 * 半径
	 */
	private int radius = 3;

	/**
	 * 药品id
	 */
	private String drugid = null;

	/**
	 * 加载布局
	 */
	private LinearLayout mLayout;

	/**
	 * 当前加载第几页
	 */
	private int page = 1;

	/**
	 * 是否有下一页
	 */
	private boolean mLast = true;

	/**
	 * 弹出菜单
	 */
	private LinearLayout layout;
	/**
	 * List inside the popup layout; it is reassigned each time showPopupWindow inflates a new
	 * layout.
	 */
	private ListView listView;
	/**
	 * 定义一个弹出菜单
	 */
	private PopupWindow popupWindow;

	/**
	 * 全局变量
	 */
	private MyApp myApp;

	/**
	 * list集合
	 */
	private List<Drugstore> mList = new ArrayList<Drugstore>();
	/**
	 * Handles replies to first-page requests sent by startRunnable(0). It is created during
	 * construction with no Looper argument, so it is bound to the main thread's Looper and may
	 * touch views. A 128 message carries the reply text in obj, and a 256 message is shown as a
	 * timeout.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String hasgetjson;
			// This runs for every message, so the progress bar is closed on success, on a '0'
			// reply and on timeout alike.
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 128:
				hasgetjson = (String) msg.obj;
				// A reply starting with '0' is treated as a message, not JSON; the leading '0' is
				// dropped before showing.
				if (hasgetjson.charAt(0) == '0') {
					// Stops the scroll listener from asking for more pages until a popup choice
					// sets mLast back to true.
					mLast = false;
					Toast.makeText(HandDrugStoreListActivity.this, hasgetjson.substring(1),
							Toast.LENGTH_SHORT).show();
					

				} else {

					Gson gson = new Gson();
					Type type = new TypeToken<List<Drugstore>>() {
					}.getType();
					// The parsed list replaces the field rather than being added to it.
					list = gson.fromJson(hasgetjson, type);

					// A new adapter is built on each first-page reply and passed drugid, so rows
					// from earlier pages leave the view.
					mAdapter = new HandDrugStoreListAdapter(
							HandDrugStoreListActivity.this, list,drugid);
					mListView.setAdapter(mAdapter);
					// Radius 0 is what the popup's first choice sets, so the toast names the whole
					// range instead of a distance; radius 5, for example, gives a 5 km message.
					if (radius == 0) {
						Toast.makeText(HandDrugStoreListActivity.this, "当前查询范围为全部",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(HandDrugStoreListActivity.this,
								"当前查询范围为" + radius + "公里", Toast.LENGTH_SHORT)
								.show();
					}
				}

				break;
			case 256:
				Toast.makeText(HandDrugStoreListActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();

				break;

			}

		}

	};

	/**
	 * 加载下一页
	 */
	final Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading footer that the scroll listener showed, before any outcome is
			// handled.
			mLayout.setVisibility(View.GONE);
			String hasgetjson;
			switch (msg.what) {
			case 128:
				hasgetjson = (String) msg.obj;
				// A '0' reply ends paging: mLast becomes false, and a fixed "no more" toast is
				// shown instead of the reply text.
				if (hasgetjson.charAt(0) == '0') {
					mLast = false;
					Toast.makeText(HandDrugStoreListActivity.this, "没有更多药店",
							Toast.LENGTH_SHORT).show();

				} else {

					Gson gson = new Gson();
					Type type = new TypeToken<List<Drugstore>>() {
					}.getType();
					list = gson.fromJson(hasgetjson, type);

					// The adapter's data is replaced with the parsed page, and
					// notifyDataSetChanged then redraws the rows.
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}

				break;
			case 256:
				// Undoes the page++ done by the scroll listener, so the next scroll to the bottom
				// asks for the same page again. For example, if page 3 fails, page returns to 2
				// and the retry requests 3.
				page--;
				Toast.makeText(HandDrugStoreListActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();

				break;

			}

		}

	};

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_near_store);
		// Views are looked up first because setInitData starts a request whose handlers use
		// mListView, and responseClick attaches a listener to it.
		initCompant();
		initTitleView();// 初始化标题栏
		setInitData();// 初始化数据
		responseClick();
	}

	/**
	 * 初始化控件
	 */
	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mLayout = (LinearLayout) findViewById(R.id.load_id);
		myApp = (MyApp) getApplication();

	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.choice);

		titleBar.setTitleText(R.string.drug_store_near);

		/**
		 * 设置返回按钮
		 */
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		/**
		 * 设置菜单按钮
		 */
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);

	}

	/**
	 * 获取保存的经纬度和传入的药品id
	 */
	private void setInitData() {

		// 获取经纬度
		SharedPreferences sp = this.getSharedPreferences("Location",
				this.MODE_PRIVATE);
		@SuppressWarnings("unused")
		String province = sp.getString("province", null);
		@SuppressWarnings("unused")
		String city = sp.getString("city", null);
		@SuppressWarnings("unused")
		String area = sp.getString("district", null);
		// Longitude and latitude are read as strings from the "Location" preferences and stay null
		// when a key is absent.
		lng = sp.getString("lontitude", null);
		lat = sp.getString("latitude", null);
		Bundle bunde = this.getIntent().getExtras();

		// When drugid is present it is added to every request; when it is null, no drugid
		// parameter is sent.
		drugid = bunde.getString("drugid");
		// Only this initial load shows the progress bar; popup reloads and next-page loads do not.
		mBaseMethods.showProgressBar(this, "加载中...");
		startRunnable(0);

	}

	/**
	 * 滚动到底部时加载下一页
	 */
	private void responseClick() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// More is loaded only when scrolling has stopped, mLast is still true and the last row
			// is visible. With 20 rows, for example, the last visible position must be 19.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断所有item的数量和最后一个item的id相等并且当前状态时SCROLL_STATE_IDLE才能刷新数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mLast
						&& view.getLastVisiblePosition() == view.getCount() - 1) {

					// page is incremented before the request so the query carries the new number;
					// after page 1, the bottom scroll requests p=2.
					page++;
					startRunnable(1);
					mLayout.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
	}

	/**
	 * Reads page, lat, lng and radius at call time, so callers set those fields first. The
	 * argument i chooses the receiver: 0 sends the reply to mHandler, which rebuilds the list, and
	 * 1 sends it to nHandler, which loads a next page. For example, page 2, radius 3 and drugid
	 * "d" give "&p=2&lat=…&lng=…&radius=3&drugid=d".
	 */
	private void startRunnable(int i) {
		String url = AppConstants.DRUG_NEAR_BY_RADIUS;
		String param = "&p=" + page + "&lat=" + lat + "&lng=" + lng + "&radius="
				+ radius;

		if (drugid != null) {
			param += "&drugid=" + drugid;
		}

		if (i == 0) {
			mRequestGetRunnable = new RequestGetRunnable(url, param, myApp,
					mHandler);
		}
		if (i == 1) {
			mRequestGetRunnable = new RequestGetRunnable(url, param, myApp,
					nHandler);
		}
		// The request runs off the main thread, and its result returns only through the chosen
		// Handler.
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 返回按钮点击事件
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			finish();
		}

	};

	/**
	 * 弹出框按钮点击事件
	 */
	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 获取当前位置的x坐标
			int x = 0;
			// 获取当前位置的y坐标
			int y = SystemMethods.dip2px(HandDrugStoreListActivity.this,
					(37 + 40));
			// y is 37+40 dp converted to pixels and is used as the popup's vertical offset below
			// the top edge.
			showPopupWindow(x, y);

		}
	};

	/**
	 * 弹出菜单
	 * 
	 * @param x
	 * @param y
	 */

	@SuppressWarnings("deprecation")
	public void showPopupWindow(int x, int y) {
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = LayoutInflater
				.from(HandDrugStoreListActivity.this);
		// A fresh layout, adapter and PopupWindow are built on each click.
		layout = (LinearLayout) layoutInflater.inflate(
				R.layout.manager_dialog, null);

		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		HandDrugPopupListAdapter mla = new HandDrugPopupListAdapter(this);
		listView.setAdapter(mla);
		// Each row is measured with measure(0, 0), an unspecified size, and the heights are summed
		// so the popup is as tall as all its rows together.
		int totalHeight = 0;
		for (int i = 0; i < mla.getCount(); i++) {
			// 获取ListView的每一个Item
			View listItem = mla.getView(i, null, listView);

			// 测量Item的宽和高
			listItem.measure(0, 0);
			// 获取Item的总高度
			totalHeight += listItem.getMeasuredHeight();

		}

		// 获得PopupWindow
		popupWindow = new PopupWindow(this);
		// A background is set so the focusable popup can be dismissed by outside touches and by
		// the back key. The width divides before multiplying, so screen_w 1080 gives 1080/5 = 216,
		// times 2 = 432 px.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置宽度
		popupWindow.setWidth(screen_w / 5 * 2);
		// 设置高度
		popupWindow.setHeight(totalHeight);
		// 获得焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置view
		popupWindow.setContentView(layout);
		// 显示
		popupWindow.showAtLocation((View) findViewById(R.id.title_bar), Gravity.TOP | Gravity.RIGHT,
				0, y);
		// 设置listView监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 3 map to radius 0 (all), 3, 5 and 10. Each resets page to 1 and
				// mLast to true, then reloads through mHandler, which replaces the list.
				switch (position) {
				// 搜索全部药店
				case 0:
					popupWindow.dismiss();
					radius = 0;
					page = 1;
					mLast = true;
					startRunnable(0);

					break;
				// 搜索3公里内的药店
				case 1:
					popupWindow.dismiss();
					radius = 3;
					page = 1;
					mLast = true;
					startRunnable(0);
					break;
				// 搜索5公里内的药店
				case 2:
					popupWindow.dismiss();
					radius = 5;
					page = 1;
					mLast = true;
					startRunnable(0);
					break;
				// 搜索10公里内的药店
				case 3:
					popupWindow.dismiss();
					radius = 10;
					page = 1;
					mLast = true;
					startRunnable(0);
					break;
				// Position 4 opens the map with the stores the adapter currently holds.
				case 4:
					popupWindow.dismiss();

					// If no reply has built an adapter yet, mList keeps its earlier value, which
					// starts empty, so the map receives an empty array.
					if (mAdapter != null) {
						mList = mAdapter.getList();
					}

					String[] params = new String[mList.size()];
					for (int i = 0; i < mList.size(); i++) {
						// Each entry has the form "latitude,longitude,name"; for example, a store
						// at 1.5, 2.5 named S becomes "1.5,2.5,S".
						params[i] = mList.get(i).getLatitude() + ","
								+ mList.get(i).getLongitude() + ","
								+ mList.get(i).getName();
					}

					// 传入所有药店的坐标和名称
					Bundle mBundle = new Bundle();
					mBundle.putStringArray("params", params);
					openActivity(HandstoreMapActivity.class, mBundle);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

					break;

				}

			}

		});
	}

	/**
	 * 手机监听点击返回键
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the event is still passed to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {

			finish();

		}
		return super.onKeyDown(keyCode, event);

	}

}
