/*
 * Two-level picker: hospitals in the chosen city fill one list, and departments of the selected
 * hospital fill the other. setInitData fetches hospitals (op=1) on a background thread; mHandler
 * parses the JSON reply, selects the first hospital and chains a department fetch (op=2), which
 * nHandler parses into the second list. Tapping a hospital repeats the department fetch. Tapping a
 * department opens its details, or the login screen when getOn() returns 0. The title's right
 * button opens a city picker, and its result reloads the hospitals.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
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
import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.beans.MdtDept;
import com.draterex.yyjk.service.adapter.BookConsultAdapter;
import com.draterex.yyjk.service.adapter.BookConsultDeptAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BookConsultActivity extends SuperActivity {

	private TitleBarView titleBar;
	private ListView hos_list, dept_list;
	private BookConsultAdapter mAdapter;
	private BookConsultDeptAdapter deptAdapter;
	private BaseMethods mBaseMethods = new BaseMethods();
	private List<GetHospital> list = new ArrayList<GetHospital>();
	private List<MdtDept> ksList = new ArrayList<MdtDept>();
	private MyApp myApp;
	/**
	 * Index of the tapped hospital row; being static, its value outlives this activity instance.
	 */
	public static int cur_pos = 0;
	/**
	 * cityId is the query value for op=1 and hosId for op=2; each is set before the request that
	 * uses it starts.
	 */
	private String cityId, hosId;
	private RequestGetRunnable mRequestGetRunnable;
	/**
	 * Created while the activity is built on the UI thread, so replies posted by the request
	 * thread are handled there; what 128 is success and 256 is failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the progress bar for both outcomes, including the chained department request,
			// which opened no bar of its own.
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 128:// 成功结束
				String res = (String) msg.obj;
				// A reply starting with "0", or "-1", means no data; the hospital and department
				// lists are then emptied.
				if (!res.startsWith("0") && !res.equals("-1")) {
					Gson gson = new Gson();
					list = gson.fromJson(res,
							new TypeToken<List<GetHospital>>() {
							}.getType());
				} else {
					list = new ArrayList<GetHospital>();
				}
				if (list.size() > 0) {
					mAdapter = new BookConsultAdapter(BookConsultActivity.this,
							list, 0);
					hos_list.setAdapter(mAdapter);
					hos_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					// The first hospital is the default choice, so departments load without a tap.
					hosId = list.get(0).getId();
					startRunnable(1);
				} else {
					// Clearing both adapters stops the department list from showing a previous
					// hospital's data.
					hos_list.setAdapter(null);
					dept_list.setAdapter(null);
				}
				break;
			case 256:// 错误
				Toast.makeText(BookConsultActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Handles the department reply (op=2). "-1", an empty reply or a reply starting with '0'
	 * clears the list and shows a toast instead of parsing.
	 */
	private Handler nHandler = new Handler() {
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			super.handleMessage(msg);
			switch (msg.what) {
			case 128:// 成功结束
				String res = (String) msg.obj;
				if (!res.equals("-1") && res.length() > 0 && res.charAt(0) != '0') {
					Gson gson = new Gson();
					ksList = gson.fromJson(res,
							new TypeToken<List<MdtDept>>() {
							}.getType());
				} else {
					ksList = new ArrayList<MdtDept>();
					Toast.makeText(BookConsultActivity.this, "该医院信息不足",
							Toast.LENGTH_SHORT).show();
				}

				// The adapter is rebuilt even for an empty list, so departments of the previous
				// hospital disappear.
				deptAdapter = new BookConsultDeptAdapter(
						BookConsultActivity.this, ksList);
				dept_list.setAdapter(deptAdapter);
				mBaseMethods
						.showNotitleDialog(
								BookConsultActivity.this,
								"预约诊疗还在测试阶段，会诊订单暂时无法生效，给您带来的不便，敬请谅解~");
				break;
			case 256:// 错误
				Toast.makeText(BookConsultActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(BookConsultActivity.this,
					OrderSelectLocalActivity.class);
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_yyhz_view);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {

		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		hos_list = (ListView) findViewById(R.id.hos_list);
		dept_list = (ListView) findViewById(R.id.dept_list);
		// The application object supplies the city, the city id and the sign-in state, and is
		// passed to each request.
		myApp = (MyApp) getApplicationContext();

	}

	private void initTitleView() {

		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.title_yyhz);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);
	}

	private void setInitData() {

		String cname = myApp.getCity();
		cityId = myApp.getCityId();
		// A null city name falls back to a generic label on the title button.
		if (cname == null) {
			cname = "城市";
		}
		titleBar.setBtnRightText(cname);
		mBaseMethods.showProgressBar(BookConsultActivity.this, "正在加载中，请稍后...");
		startRunnable(0);
	}

	private void responseClick() {

		hos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				cur_pos = position;
				mAdapter.notifyDataSetChanged();
				hosId = list.get(position).getId();
				mBaseMethods
						.showProgressBar(BookConsultActivity.this, "正在加载中，请稍后...");
				startRunnable(1);
			}
		});

		dept_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A getOn() value of 0 sends the user to login with request code 4, which
				// onActivityResult ignores.
				if(myApp.getOn() == 0){
					Intent intent = new Intent(BookConsultActivity.this, LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					startActivityForResult(intent, 4);
				}else{
					Bundle mBundle = new Bundle();
					MdtDept md = ksList.get(position);
					mBundle.putSerializable("md", md);
					openActivity(BookConsultDeptActivity.class, mBundle);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * 0 requests hospitals for cityId and 1 requests departments for hosId; each call starts a new
	 * thread, so replies from overlapping requests can arrive in any order.
	 */
	private void startRunnable(int a) {

		if (a == 0) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP
					+ "mdtwebindex.gl", "op=1&cityid=" + cityId, myApp,
					mHandler);
		} else if (a == 1) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP
					+ "mdtwebindex.gl", "op=2&hosid=" + hosId, myApp,
					nHandler);
		}
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null result intent leaves the city and both lists unchanged.
		if (data != null) {
			switch (requestCode) {
			case 0:
				titleBar.setBtnRightText(data.getStringExtra("cityName"));
				cityId = data.getStringExtra("cityId");
				// Reloads the hospitals for the new city; the department list refreshes through
				// the request that mHandler chains.
				startRunnable(0);
				break;

			default:
				break;
			}

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
