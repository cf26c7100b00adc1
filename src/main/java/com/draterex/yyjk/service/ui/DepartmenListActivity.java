/*
 * Shows the departments of the hospital held in HosptialDetailActivity.hospitalBean, one page at a
 * time. setInitData fetches page 1 through mHandler, which replaces the list and builds the
 * adapter. Scrolling to the last row while idle fetches the next page through handler, which
 * appends to that list. Both paths share the page counter i, which names the last page requested,
 * and mBoolean, which stops further page requests once it is false. hospitalBean must be set
 * before this screen opens, because every request reads its id.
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
import com.draterex.yyjk.beans.GetDepartment;
import com.draterex.yyjk.service.adapter.DepartmentListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmenListActivity extends SuperActivity {

	// 控件声明

	private ListView mListView = null;
	/**
	 * Loading indicator, shown while a later page is requested and hidden when handler receives
	 * any reply.
	 */
	private View mLayout = null;
	private DepartmentListAdapter mAdapter = null;
	private List<GetDepartment> list = new ArrayList<GetDepartment>();
	private List<GetDepartment> allList = new ArrayList<GetDepartment>();
	private RequestGetRunnable mRequestGetRunnable = null;
	private BaseMethods mBaseMethods = new BaseMethods();
	// 头部标题栏
	private TitleBarView titleBar;
	// 当前加载的页码
	private int i = 1;
	
	private MyApp myApp;
	private boolean mBoolean=true; //判断是滑动到底部中判断是否已加载到最后
	/**
	 * Handles page 1 only. It is created with the no-arg constructor during construction, so it
	 * runs on the main thread. It closes the progress bar for every message, but shows nothing for
	 * codes other than 128 and 256.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {			
			case 128:
				// In the check below, the empty-string test runs before charAt(0), so an empty
				// reply never reaches charAt.
				String res = (String) msg.obj;
				// An empty string, "-1", a leading '0' or '-', or "[]" all count as an empty first
				// page and stop further paging.
				if (res.equals("") || res.equals("-1") || res.charAt(0)=='0' || res.charAt(0)=='-' || res.equals("[]"))
				{
					Toast.makeText(DepartmenListActivity.this, "科室列表为空",Toast.LENGTH_SHORT ).show();
					mBoolean=false;
				} 
				else
				{
					// The first page replaces list and gets a new adapter. handler later appends
					// to this same list.
					list=new Gson().fromJson(res, new TypeToken<List<GetDepartment>>() {}.getType());
					mAdapter = new DepartmentListAdapter(DepartmenListActivity.this,list);
					mListView.setAdapter(mAdapter);
				}
				break;
			case 256:
				Toast.makeText(DepartmenListActivity.this, "网络超时",Toast.LENGTH_SHORT ).show();
				break;
			}
		}			
	};
	
	/**
	 * Handles every page after the first. A "[]" reply is not caught here: it parses to an empty
	 * page, adds no rows and leaves mBoolean true, so the next scroll to the end requests the page
	 * after it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLayout.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 128:
				String res = (String) msg.obj;
				Log.i("order",  res);
				if (res.equals("") || res.charAt(0)=='0' || res.charAt(0)=='-') 
				{
					Toast.makeText(DepartmenListActivity.this, "信息已到最后",Toast.LENGTH_SHORT ).show();
					mBoolean=false;
				} 
				else 
				{
					// The new page is appended to the rows already shown.
					List<GetDepartment> page = new Gson().fromJson(res,new TypeToken<List<GetDepartment>>() {}.getType());
					list.addAll(page);
					// The adapter is handed the grown list and redraws with the new rows after the
					// earlier ones.
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();
				}	
				break;
			case 256:
				// Undoes the i++ made before the request, so the next scroll to the end asks for
				// the same page again. A timeout on page 3 leaves i at 2.
				i--;
				Toast.makeText(DepartmenListActivity.this, "网络超时",Toast.LENGTH_SHORT ).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();// 监听方法
	}

	private void initCompant() {
		mLayout = findViewById(R.id.load_id);
		mListView = (ListView) findViewById(R.id.disease_list__lisview);	
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, 8, 8);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.depts_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		mBaseMethods.showProgressBar(this, "正在加载……");
		// Page 1 is requested with the hospital id, giving "p=1&hid=5" for a hospital whose id is
		// 5.
		String str ="p=1&hid=" +HosptialDetailActivity.hospitalBean.getId();
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_GETDEPTLIST, str,myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The item the adapter returns for the row is cast to a list. The entry at the
				// same position in that list supplies the department id and name sent to
				// DepartmentDetailActivity.
				allList = (List<GetDepartment>) mAdapter.getItem(position);
				Log.d("list", allList.size() + "");
				// 获得科室列表点击事件

				Intent intent = new Intent(DepartmenListActivity.this,DepartmentDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("DepartId", allList.get(position).getId());
				intent.putExtra("departName", allList.get(position).getName());
				startActivity(intent);
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging only starts once scrolling stops and while mBoolean is true. With 20 rows
				// loaded and row 19 as the last visible one, page i+1 is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mBoolean) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// The page counter is raised before the request; a timeout lowers it again.
						i++;
						String str ="p=" +i+"&hid=" +HosptialDetailActivity.hospitalBean.getId();
						mRequestGetRunnable = new RequestGetRunnable(
								AppConstants.URL_NY_GETDEPTLIST, str, myApp, handler);
						Thread mThread = new Thread(mRequestGetRunnable);
						mThread.start();
						// The indicator appears after the thread starts, and handler hides it
						// again when any reply arrives.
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
	// 返回
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DepartmenListActivity.this.finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
