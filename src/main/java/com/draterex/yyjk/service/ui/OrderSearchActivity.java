/*
 * Lists doctors found by a paged search and lets the user open one to pick a schedule. The
 * intent's "tag" extra chooses the query: "0" searches by illness name and "1" by doctor name.
 * setInitData requests page 1, and mHandler builds the adapter from the reply. Scrolling to the
 * last row asks for the next page, and that reply goes to handler instead. The page counter i, the
 * request map and mBoolean are shared by the first load and the scroll listener.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.beans.SelectExpertBean;
import com.draterex.yyjk.service.adapter.SearchExpertAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderSearchActivity extends SuperActivity {

	// 搜索所有医生
	private List<SelectExpertBean> list = new ArrayList<SelectExpertBean>();
	/**
	 * Set from mAdapter.getItem on each click or long press, then indexed by the clicked position
	 * to read that doctor's fields.
	 */
	private List<SelectExpertBean> allList = new ArrayList<SelectExpertBean>();
	private ListView mListView;
	private SearchExpertAdapter mAdapter;
	private View mLayout;
	private MyApp myApp;
	private TitleBarView titleBar;
	private LoadingView load_view;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	/**
	 * Number of the last page requested. It starts at 1, goes up by one per scroll request and
	 * back down by one when that request times out.
	 */
	private int i=1;
	/**
	 * Paging switch. It is cleared by a "-1" or "[]" reply, after which the scroll listener sends
	 * nothing more while this screen lives.
	 */
	private boolean mBoolean=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mLayout = findViewById(R.id.load_id);
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		load_view = (LoadingView) this.findViewById(R.id.loading_view);
		myApp = (MyApp) this.getApplication();

	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.docs_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private RequestRunnable mRequestRunnable;
	private String illName;
	private String docname="";
	private String tag="";
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Shows the loading view and starts one background request for page 1, whose reply goes to
	 * mHandler. The extras must carry "tag" and the matching "ill" or "docname". A tag other than
	 * "0" or "1" sends nothing and leaves the loading view up.
	 */
	private void setInitData() {
		load_view.loading();
		Bundle bundle=getIntent().getExtras();
		tag= bundle.getString("tag");
		Log.d("msg",tag);
		if(tag.equals("0")){//表示通过疾病名称查找

			illName=bundle.getString("ill");
			Log.i("order",illName);
			map.put("ill", illName);
			map.put("p", "1");
			mRequestRunnable = new RequestRunnable(
					AppConstants.URL_NY_SEARCH_DOCTORLIST, map, myApp, mHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}else if(tag.equals("1")){
			docname=bundle.getString("docname");
			map.put("docname", docname);
			map.put("p", "1");
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"cellindex.gl?op=k", map, myApp, mHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
			
		}
	}
	
	/**
	 * 获取所有的搜索医生
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 0x80:
				String res = (String) msg.obj;
				// Exactly "-1" or "[]" means no doctors. The empty state is shown and paging is
				// switched off, so no page 2 is ever asked for.
				if (res.equals("-1")||res.equals("[]")) {
					load_view.nothing("暂无专家");
					mBoolean=false;
				} else {
					load_view.gone();
					Gson gson =new Gson();
					// Parses the JSON array into a fresh list and binds a new adapter, which later
					// pages then update.
					list = gson.fromJson(res,
							new TypeToken<List<SelectExpertBean>>() {
							}.getType());
					mAdapter = new SearchExpertAdapter(OrderSearchActivity.this, list);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 0x100:
				load_view.nothing("请求超时，请查看网络");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Handles replies to scroll-triggered page requests. Unlike mHandler, it hides the mLayout
	 * indicator and reports the end of data with a toast rather than the empty-state view.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x80:
				String str = (String) msg.obj;
				mLayout.setVisibility(View.GONE);
				Log.i("order", str);
				if (str.equals("-1")||str.equals("[]")) {
					Toast.makeText(OrderSearchActivity.this, "信息已到最后", Toast.LENGTH_SHORT).show();
					mBoolean=false;
				} else {
					// The parsed page goes to the adapter through setList, and the list is told to
					// redraw.
					list= JsonToBean.getListBean(str, SelectExpertBean.class);
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 0x100:
				// Undoes the increment made before the request, so the next scroll retries the
				// same page. For example, a timeout on page 3 leaves i at 2, and the retry sends
				// p=3 again.
				i--;
				Toast.makeText(OrderSearchActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * These listeners only fire once rows exist, which happens after mHandler has set mAdapter.
	 */
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				PUserinfo userInfo = myApp.getUserInfo();
				// With no signed-in user, the login screen opens with a slide-left animation
				// instead.
				if (userInfo == null) {
					openActivity(LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					String logName = userInfo.getIdno();
					Log.d("msg",logName+"---a"+myApp.getUserInfo().getLogname());

					// A signed-in user also needs a non-empty ID number. Otherwise a dialog offers
					// to open PersonInfoActivity.
					if (logName != null && !"".equals(logName)) {
						allList = (List<SelectExpertBean>) mAdapter
								.getItem(position);
						Intent intent = new Intent(OrderSearchActivity.this,
								OrderSelectScheduleActivity.class);
						intent.putExtra("expertId", allList.get(position).getId());
						intent.putExtra("expertName", allList.get(position).getName());
						intent.putExtra("depart", allList.get(position).getKsname());
						intent.putExtra("zhich", allList.get(position).getZhich());
						startActivity(intent);
					} else {
						mBaseMethods.showSelectDialog("温馨提示", "个人资料未完善",
								"稍后完善", "马上完善", null, PersonInfoActivity.class,
								false, OrderSearchActivity.this);
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				allList = (List<SelectExpertBean>) mAdapter
						.getItem(position);
				mBaseMethods.showSystemAlertDialog(OrderSearchActivity.this, allList.get(position).getName()+"医生", "【擅长】:"+allList.get(position).getGoodat());
				// Returning true consumes the long press, so no item click follows the dialog.
				return true;
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
					// Fires only when scrolling stops with the final row visible and mBoolean
					// still set. With 20 rows loaded, getLastVisiblePosition() must be 19.
					if ( mBoolean && view.getLastVisiblePosition() == view.getCount() - 1) {
						i++;
						// The shared map still holds the last query, so it is refilled with the
						// same search term and the new page number as text.
						map.clear();
						if(tag.equals("0")){
							map.put("ill", illName);
							map.put("p", (i+""));
							mRequestRunnable = new RequestRunnable(
									AppConstants.URL_NY_SEARCH_DOCTORLIST, map, myApp, handler);
							Thread mThread = new Thread(mRequestRunnable);
							mThread.start();
						}else if(tag.equals("1")){
							map.put("docname", docname);
							map.put("p", (i+""));
							mRequestRunnable = new RequestRunnable(AppConstants.IP+"cellindex.gl?op=k", map, myApp, handler);
							Thread mThread = new Thread(mRequestRunnable);
							mThread.start();
							
						}
						// Shown after the thread starts; only a 0x80 reply to handler hides it
						// again.
						mLayout.setVisibility(View.VISIBLE);
					}
				}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


}
