/*
 * Searches diseases by name and shows paged results in a list. The first page is requested at
 * start with the name from the intent, and again when the search icon is tapped; those replies go
 * to mHandler, which builds a new adapter. Scrolling to the bottom requests the next page through
 * nHandler, which puts that page into the existing adapter. page, map, illName and mBoolean are
 * shared between the listeners and both handlers, and mBoolean stops scroll paging after an error
 * reply. Tapping a row opens DiseaseDetailActivity.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.DiseaseBean;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.service.adapter.DiseaseAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDiseaseActivity extends SuperActivity {
	private ListView mListView = null;
	private TitleBarView titleBar;
	private ImageView search_iv = null;
	private EditText search_et = null;
	
	private View mLayout = null;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestRunnable requestRunnable = null;
	/**
	 * Holds only the latest page; both handlers replace it with the parsed reply.
	 */
	private List<DiseaseBean> list = new ArrayList<DiseaseBean>();
	private List<DiseaseBean> allList = new ArrayList<DiseaseBean>();
	private DiseaseAdapter mAdapter = null;
	
	/**
	 * Page number last requested; raised before each scroll request and lowered again on a timeout
	 * from that request.
	 */
	private int page = 1;
	/**
	 * Gate for scroll paging. It is set false by a '0' reply, timeout or other message in
	 * mHandler, and by a '0' reply in nHandler; a new search sets it true again.
	 */
	private boolean mBoolean = true;
	/**
	 * Shared request parameters, cleared and refilled before the scroll and search requests so no
	 * stale page or name is sent.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String illName = "";
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles replies to first-page requests and closes the progress dialog on every
			// message.
			mBaseMethods.closeProgressBar();
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// A reply starting with '0' is an error text. replace drops every '0' character,
				// so "0no results" shows as "no results".
				if (res.charAt(0) == '0') {
					Toast.makeText(SearchDiseaseActivity.this,
							res.replace("0", ""), Toast.LENGTH_SHORT).show();
					mBoolean = false;
				} else if (res.charAt(0) != '0') {
					// Any other reply is parsed by Gson as a JSON list of DiseaseBean, and a new
					// adapter replaces the old one, so a fresh search resets the list.
					list = new Gson().fromJson(res,
							new TypeToken<List<DiseaseBean>>() {
							}.getType());
					mAdapter = new DiseaseAdapter(SearchDiseaseActivity.this,
							list);
					mListView.setAdapter(mAdapter);
				} else {
					Toast.makeText(SearchDiseaseActivity.this, "异常错误",
							Toast.LENGTH_SHORT).show();
					mBoolean = false;
				}
			} else if (msg.what == 256) {
				Toast.makeText(SearchDiseaseActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
				mBoolean = false;
			} else {
				Toast.makeText(SearchDiseaseActivity.this, "未知错误",
						Toast.LENGTH_SHORT).show();
				mBoolean = false;
			}
		};
	};

	/**
	 * Handles replies to scroll requests. It needs mAdapter from an earlier parsed mHandler reply,
	 * and the new page replaces the adapter's list instead of being appended.
	 */
	private Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the loading indicator shown by the scroll listener, whatever the outcome.
			mLayout.setVisibility(View.GONE);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				Log.d("strString", res);
				if (res.charAt(0) != '0') {
					list = JsonToBean.getListBean(res, DiseaseBean.class);
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				} else if (res.charAt(0) == '0') {
					Toast.makeText(SearchDiseaseActivity.this,
							res.replace("0", ""), Toast.LENGTH_SHORT).show();
					mBoolean = false;
				} else {
					Toast.makeText(SearchDiseaseActivity.this, "异常错误",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 256) {
				// Undoes the raise from the scroll listener so the next scroll asks for the same
				// page again.
				page--;
				Toast.makeText(SearchDiseaseActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SearchDiseaseActivity.this, "未知错误",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_disease_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		search_iv = (ImageView) findViewById(R.id.seatch_now);
		search_et = (EditText) findViewById(R.id.seatch_text);
		mLayout = this.findViewById(R.id.load_id);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE,
				View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.ask_general_common);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		mBaseMethods.showProgressBar(this, "正在加载……");
		// Requires the intent extras to carry "name"; it seeds the first request and later paging.
		illName = getIntent().getExtras().getString("name");
		map.put("p", "1");
		map.put("name", illName);
		requestRunnable = new RequestRunnable(
				AppConstants.URL_NY_DISEASE_LIST, map, myApp, mHandler);
		Thread mThread = new Thread(requestRunnable);
		mThread.start();
	}

	private void responseClick() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for a page only when scrolling stops with the last row in view. Each call
				// raises page; a timeout lowers it again so the same page is asked for next.
				if (scrollState == SCROLL_STATE_IDLE && mBoolean) {
					// With 20 rows the last index is 19, so the request starts only when row 19 is
					// visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断滚动到地最后一个item
						page++;
						// map is shared with the other requests, so it is cleared and filled with
						// the new page and current name.
						map.clear();
						map.put("p", page + "");
						map.put("name", illName);
						requestRunnable = new RequestRunnable(
								AppConstants.URL_NY_DISEASE_LIST, map, myApp,
								nHandler);
						Thread mThread = new Thread(requestRunnable);
						mThread.start();
						mLayout.setVisibility(View.VISIBLE); // 显示加载的圈、条
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter's item at the tapped position is cast to a list, and its entry at
				// that same position goes to DiseaseDetailActivity as the "disease" extra.
				allList = (List<DiseaseBean>) mAdapter.getItem(position);
				Intent mIntent = new Intent(SearchDiseaseActivity.this,
						DiseaseDetailActivity.class);
				mIntent.putExtra("disease", (Serializable) allList
						.get(position));
				startActivity(mIntent);
			}
		});

		search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = search_et.getText().toString().trim();
				// A new search sets illName, reopens paging and returns to page 1, so later scroll
				// requests continue from this name. Its reply goes to mHandler, which builds a new
				// adapter.
				illName = name;
				mBoolean = true;
				page = 1;
				map.clear();
				map.put("p", 1 + "");
				map.put("name", illName);
				requestRunnable = new RequestRunnable(
						AppConstants.URL_NY_DISEASE_LIST, map, myApp, mHandler);
				Thread mThread = new Thread(requestRunnable);
				mThread.start();
			}
		});

	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SearchDiseaseActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the key on to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			SearchDiseaseActivity.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
