/*
 * Shows famous doctors fetched from the fmsindex.gl endpoint, with tabs for online-only or all
 * doctors, a name search, a city and department filter from AskFDocSearchActivity, and paging on
 * scroll. Each request runs a RequestRunnable on a new thread that replies to a Handler. mHandler
 * takes first pages and name searches and replaces the adapter. nHandler takes later pages and
 * passes them to the existing adapter. The fields flag, cityId, departName, i, sthCode and
 * mBoolean are shared by the click, scroll and handler code, and together they decide what the
 * next request asks for and whether paging may run.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamousDocBean;
import com.draterex.yyjk.service.adapter.AskFamousDocAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询名医部分 @AskFamousDocActivity
 */
public class AskFamousDocActivity extends SuperActivity {
	private TitleBarView titleBar;
	private TextView online;
	private TextView all;
	private RequestRunnable mRequestRunnable;
	private ListView mListView;
	private List<FamousDocBean> list = new ArrayList<FamousDocBean>();
	private LinearLayout mLayout;
	private ImageView search;
	private EditText name;
	private AskFamousDocAdapter mAskAdapter;
	private BaseMethods mBaseMethods = new BaseMethods();
	private MyApp myApp;
	private Map<String, String> search_map = new HashMap<String, String>();
	private String cityId;
	private String departName;
	private String searchName;
	/**
	 * i is the page number last requested by scroll paging; startRunnable always asks for page 1
	 * itself.
	 */
	private int i = 1;
	private int scollSt = 0;
	/**
	 * mBoolean gates scroll paging: an error reply or an empty page sets it to false, and
	 * addNewView or any mHandler success reply sets it back to true.
	 */
	private boolean mBoolean = true;
	/** 0、1:在线名医，2:全部名医 */
	private int flag = 0;//默认0状态
	/**
	 * sthCode 0 marks a filter list that can page; 1 marks a name-search result, which the scroll
	 * loader skips.
	 */
	private int sthCode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_famous_doc_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mLayout = (LinearLayout) findViewById(R.id.load_id);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		online = (TextView) findViewById(R.id.online_doc);
		all = (TextView) findViewById(R.id.all_doc);
		mListView = (ListView) findViewById(R.id.ask_doc_list);
		search = (ImageView) findViewById(R.id.search_now);
		name = (EditText) findViewById(R.id.seatch_text);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightText(R.string.select_intro,R.color.lightblue,18);
		titleBar.setTitleText(R.string.search_famous_doc);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private OnClickListener OnBtnLeftClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void setInitData() {
		if(flag == 0)
		{
			addNewView();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 0:
				cityId = data.getStringExtra("cityId");
				departName = data.getStringExtra("departName");
				Log.d("cityId", cityId + "--" + departName);
				// Picking a filter reloads the current tab from page 1 with the new cityId and
				// departName.
				if((flag == 0)||(flag == 1))
				{
					startRunnable(0);
				}
				else
				{
					startRunnable(1);
				}
				break;
			}
		}
	};

	private void responseClick() {
		online.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab reacts only while the other tab is active, so tapping the current tab
				// sends no request.
				if(flag == 2)
				{
					flag = 1;
					addNewView();
				}
			}
		});
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if((flag == 0)||(flag == 1))
				{
					flag = 2;
					addNewView();
				}
			}
		});
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchName = name.getText().toString();
				// A blank or whitespace-only name shows a prompt and sends nothing.
				if("".equals(searchName.trim()))
				{
					Toast.makeText(AskFamousDocActivity.this, "请输入医生姓名", Toast.LENGTH_SHORT).show();
				}
				else
				{
					startRunnable(2);
				}
			}
		});
		titleBar.setBtnRightOnclickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AskFamousDocActivity.this, AskFDocSearchActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 设置点击名医详情
				@SuppressWarnings("unchecked")
				List<FamousDocBean> mList = (List<FamousDocBean>) mAskAdapter.getItem(position);
				// The adapter's getItem result is cast to the whole list and indexed by the
				// clicked position; that doctor's id and name become the parameters for
				// FamousDocDetailActivity.
				String[] param = {mList.get(position).getId(), mList.get(position).getName()};
				mBaseMethods.setIntentTo(AskFamousDocActivity.this, FamousDocDetailActivity.class, false, AskFamousDocActivity.this, param);
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				Log.d("scrollState", scrollState + "---" + mBoolean);
				scollSt = -1;
				// A page loads only when scrolling comes to rest (state 0, SCROLL_STATE_IDLE),
				// paging is allowed, the list came from a filter query and the last row is
				// visible. For example, with 10 rows the last visible position 9 equals getCount()
				// - 1, so page i = 2 is requested.
				if (scrollState == 0 && mBoolean) {
					if (sthCode == 0) {
						if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
							// i is raised before the request is sent. It is reset to 1 on an empty
							// page and when a new filter query starts.
							i++;
							// search_map is reused for every page, so it is cleared and rebuilt
							// with the same op, online, city and ks keys that startRunnable sends,
							// but with the new page number.
							search_map.clear();
							search_map.put("op", "9");
							search_map.put("p", "" + i);
							if (flag == 0 || flag == 1) {
								search_map.put("online", "1");
							}
							if (cityId != null) {
								search_map.put("city", cityId);
							}
							if (departName != null) {
								search_map.put("ks", departName);
							}
							// The reply goes to nHandler, so the page reaches the current adapter
							// instead of a new one; the loading row stays at full height until
							// that reply arrives.
							mRequestRunnable = new RequestRunnable(AppConstants.IP + "fmsindex.gl", search_map, myApp, nHandler);
							Thread mThread = new Thread(mRequestRunnable);
							mThread.start();
							mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							mLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void addNewView() {
		// Flags 0 and 1 both mean the online tab. The active tab gets the blue border style and
		// the other one plain white before page 1 is fetched.
		if((flag == 0)||(flag == 1))
		{
			mBaseMethods.showProgressBar(this, "在线专家搜索中，请稍后...");
			mBoolean = true;
			online.setBackgroundResource(R.drawable.boder_blue);
			online.setTextColor(Color.parseColor("#3E8DE4"));
			all.setBackgroundResource(R.color.white);
			all.setTextColor(Color.parseColor("#3a3a3a"));
			startRunnable(0);
		}
		else if(flag == 2)
		{
			mBaseMethods.showProgressBar(this, "全部专家搜索中，请稍后...");
			mBoolean = true;
			online.setBackgroundResource(R.color.white);
			online.setTextColor(Color.parseColor("#3a3a3a"));
			all.setBackgroundResource(R.drawable.boder_blue);
			all.setTextColor(Color.parseColor("#3E8DE4"));
			startRunnable(1);
		}

	}

	/**
	 * Type 0 fetches page 1 of online doctors and type 1 page 1 of all doctors, both with the
	 * current city and department. Type 2 searches by name with only the online filter, without
	 * city or department.
	 */
	private void startRunnable(int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("op", "9");
		map.put("p", "1");
		if (cityId != null) {
			map.put("city", cityId);
		}
		if (departName != null) {
			map.put("ks", departName);
		}
		if (type == 0) {
			// A new filter query makes the list pageable again, from page 1.
			sthCode = 0;
			i = 1;
			map.put("online", "1");
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "fmsindex.gl", map, myApp, mHandler);
		} else if(type == 1) {
			sthCode = 0;
			i = 1;
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "fmsindex.gl", map, myApp, mHandler);
		} else if(type == 2) {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("op", "h");
			map1.put("name", searchName);
			if((flag == 1)||(flag == 0))
			{
				map1.put("online", "1");	
			}
			// Name results are not paged, so sthCode 1 blocks the scroll loader until the next
			// filter query.
			sthCode = 1;
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "fmsindex.gl", map1, myApp, mHandler);	
		}
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}

	/**
	 * Handles replies to first-page and name requests. What 128 carries the response text and 256
	 * means a timeout; both close the progress dialog.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				mBaseMethods.closeProgressBar();
				mBoolean = true;
				String str = msg.obj.toString();
				// A reply that starts with '-' or '0' is an error, and the text after its first
				// character is shown in the dialog.
				if (str.charAt(0) == '-' || str.charAt(0) == '0') {
					mBaseMethods.showSystemAlertDialog(AskFamousDocActivity.this, "温馨提示", str.substring(1));
				} else if(str.equals("[]"))
				{
					// An empty array still installs an empty adapter, so the rows from the
					// previous tab or query disappear.
					mAskAdapter = new AskFamousDocAdapter(AskFamousDocActivity.this, new ArrayList<FamousDocBean>());
					mListView.setAdapter(mAskAdapter);
					if((flag == 1)||(flag == 0))
					{
						Toast.makeText(AskFamousDocActivity.this, "无在线医生", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(AskFamousDocActivity.this, "暂无医生", Toast.LENGTH_SHORT).show();	
					}
				}
				else {
					Gson mGson = new Gson();
					// Any other text is parsed as a JSON array of FamousDocBean and shown in a new
					// adapter, replacing the whole list.
					list = mGson.fromJson(str, new TypeToken<List<FamousDocBean>>() {}.getType());
					mAskAdapter = new AskFamousDocAdapter(AskFamousDocActivity.this, list);
					mListView.setAdapter(mAskAdapter);

				}
				break;
			case 256:
				mBaseMethods.closeProgressBar();
				Toast.makeText(AskFamousDocActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Handles replies to scroll paging only. The loading row is hidden by making it invisible with
	 * zero height before the reply is read.
	 */
	final Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				mLayout.setVisibility(View.INVISIBLE);
				mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
				String strString = (String) msg.obj;
				Log.d("strString", strString);
				// An error reply or an empty page turns paging off; further scrolling sends
				// nothing until addNewView or a mHandler reply sets mBoolean again.
				if (strString.charAt(0) == '-' || strString.charAt(0) == '0') {
					mBoolean = false;
					mBaseMethods.showSystemAlertDialog(AskFamousDocActivity.this, "温馨提示", strString.substring(1));
				} else if (strString.equals("[]")) {
					mBoolean = false;
					i = 1;
					Toast.makeText(AskFamousDocActivity.this, "信息已到最后", Toast.LENGTH_SHORT).show();
				} else {
					Gson mGson = new Gson();
					list = mGson.fromJson(strString, new TypeToken<List<FamousDocBean>>() {}.getType());
					// The newly fetched page is added to the rows already shown.
					mAskAdapter.setList(list);
					mAskAdapter.notifyDataSetChanged();
				}
				scollSt = 0;
				break;
			case 256:
				// On timeout the page number goes back down, so the next scroll to the end asks
				// for the same page again. mBoolean is left unchanged, so a retry is possible.
				i--;
				mLayout.setVisibility(View.INVISIBLE);
				Toast.makeText(AskFamousDocActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; finish() is called and the event still goes on to the
		// superclass.
		if (4 == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
