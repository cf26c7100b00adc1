/*
 * Shows a paged list of one hospital's departments and returns the chosen one to the screen that
 * started it. setInitData sends a GET for page 1 using the "hospitalId" extra, and mHandler binds
 * an adapter to the parsed reply. Scrolling to the last row requests the next page, whose reply
 * goes to handler and is added to the same list. The counter i and the mBoolean flag carry paging
 * state between the scroll listener and both handlers.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.beans.GetDepartment;
import com.draterex.yyjk.service.adapter.DepartmentListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectDepartActivity extends SuperActivity {

	// 医院科室列表
	private List<GetDepartment> list = new ArrayList<GetDepartment>();
	private List<GetDepartment> allList = new ArrayList<GetDepartment>();
	private ListView mListView;
	private DepartmentListAdapter mAdapter;
	private View mLayout;
	private MyApp myApp;
	private TitleBarView titleBar;
	private LoadingView load_view;
	/**
	 * Hospital id taken from the launching intent and reused in every page's query string.
	 */
	private String hosipalId;
	/**
	 * Last page requested. It is 1 for the first load, raised before each scroll request and
	 * lowered again on timeout.
	 */
	private int i=1;
	/**
	 * Cleared when a reply marks the end of data; from then on the scroll listener stops
	 * requesting pages.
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
		titleBar.setTitleText(R.string.depts_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private RequestGetRunnable mRequestGetRunnable;
	private void setInitData() {
		load_view.loading();
		Bundle bundle = this.getIntent().getExtras();
		hosipalId=bundle.getString("hospitalId");
		// Parameters travel as a GET query string, so a hospital id of 12 gives "p=1&hid=12".
		String str="p=1&hid="+hosipalId;
		mRequestGetRunnable=new RequestGetRunnable(
				AppConstants.URL_NY_GETDEPTLIST, str, myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 获取医院的科室列表
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x80:
				String res = (String) msg.obj;
				// An empty reply or any reply starting with '-' counts as a failure, and paging is
				// stopped.
				if (res.length() == 0 || res.charAt(0)=='-') {
					load_view.nothing("数据未加载成功");
					mBoolean=false;
				} else {
					load_view.gone();
					Gson gson =new Gson();
					// The parsed array becomes the list field that later pages are added to.
					list = gson.fromJson(res,
							new TypeToken<List<GetDepartment>>() {
							}.getType());
					mAdapter = new DepartmentListAdapter(OrderSelectDepartActivity.this, list);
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
	 * Later pages are appended to the adapter's list; only exactly
	 * "-1" ends paging, unlike the first-page check.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x80:
				String str=(String) msg.obj;
				mLayout.setVisibility(View.GONE);
				if (str.equals("-1")) {
					Toast.makeText(OrderSelectDepartActivity.this, "信息已到最后", Toast.LENGTH_SHORT).show();
					mBoolean=false;
				} else {
					Gson gson =new Gson();
					List<GetDepartment> page = gson.fromJson(str,
							new TypeToken<List<GetDepartment>>() {
							}.getType());
					list.addAll(page);
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 0x100:
				// Undoing the increment makes the next scroll retry the same page. A timeout on
				// page 2 leaves i at 1, so the retry sends p=2 again.
				i--;
				load_view.loading();
				// The loading view switches to the timeout message. mLayout stays visible, because
				// only the 0x80 case hides it.
				load_view.nothing("请求超时，请查看网络");
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Neither listener fires before mHandler binds an adapter, since the list has no rows until
	 * then.
	 */
	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				allList = (List<GetDepartment>) mAdapter
						.getItem(position);
				Intent intent=new Intent();
				intent.putExtra("departName",allList.get(position).getName());
				intent.putExtra("did", allList.get(position).getId());
				// Result code 1 carries the department name and id back to the caller's
				// onActivityResult, and finish returns there at once.
				setResult(1, intent);
				finish();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
					// Requests the next page only when scrolling stops with the final row visible,
					// such as row 14 of 15, and paging has not ended.
					if ( mBoolean && view.getLastVisiblePosition() == view.getCount() - 1) {
						i++;
						// Same query as the first page with the raised number, for example
						// "p=2&hid=12" on the first scroll.
						String str="p="+i+"&hid="+hosipalId;
						mRequestGetRunnable=new RequestGetRunnable(
								AppConstants.URL_NY_GETDEPTLIST, str, myApp, handler);
						Thread mThread = new Thread(mRequestGetRunnable);
						mThread.start();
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
		// Back closes the screen without calling setResult, so the caller receives no department.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
