/*
 * Drives a screen with two tabs. Tab "a" books a registration: the user picks a city, then a
 * hospital, then a department in picker screens, and then opens an expert list or searches by
 * disease or doctor. Tab "b" books a consultation: it fetches the hospitals for the chosen city on
 * a worker thread and, when a hospital is chosen, that hospital's departments. The results come
 * back through mHandler and nHandler. The city, hospital and department ids are shared fields, and
 * each later step needs the earlier ones to be set.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.beans.MdtDept;
import com.draterex.yyjk.service.adapter.BookConsultAdapter;
import com.draterex.yyjk.service.adapter.BookConsultDeptAdapter;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class MakeOrderRegActivity extends SuperActivity {
	/**
	 * Row index of the hospital last tapped in the consultation list. It is static, so it outlives
	 * this instance. Tapping a hospital row sets it, and choosing tab "a" resets it to 0.
	 */
	public static int cur_pos = 0;

	private BookConsultAdapter mAdapter;

	private BookConsultDeptAdapter deptAdapter;

	private Context mContext;

	private LinearLayout mHigh;

	private TabHost mTabHost;

	private TabWidget mTabWidget;

	private RelativeLayout.LayoutParams params;

	private HomeMenuAdapter mHomeMenuAdapter = null;

	private RequestGetRunnable mRequestGetRunnable;

	private BaseMethods baseMethods = new BaseMethods();

	/**
	 * Labels for the search spinner, in the same order as its positions. Index 0 searches by
	 * disease and index 1 by doctor; the spinner listener and the search button compare
	 * selectedUnit against these entries.
	 */
	private final String[] units = { "按疾病", "按医生" };
	/**
	 * Stays empty until the spinner reports a selection. While it is empty the search button does
	 * nothing, because neither branch matches.
	 */
	private String selectedUnit = "";
	private ArrayAdapter<String> adapter;
	private Spinner spinner;

	private View localView = null;
	private View hosView = null;
	private View depView = null;
	private EditText search_ev = null;
	private ImageView search_bn = null;
	private Button order_bn = null;

	private TextView local_tv = null;
	private TextView hospital_tv = null;
	private TextView depart_tv = null;

	private GridView menu_grid = null;
	/**
	 * City, hospital and department choices for the registration tab. A null value means "not
	 * chosen yet", and the click handlers check them in that order before going on.
	 */
	private String cityId;
	private String hospitalId = null;
	private String hosName = "";
	private String did = null;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint. exitApp compares
	 * against it to detect a second press.
	 */
	private long exitTime = 0;
	private MyApp myApp = null;

	private List<GetHospital> list = new ArrayList<GetHospital>();
	private List<MdtDept> ksList = new ArrayList<MdtDept>();

	private TitleBarView bv_title;
	/**
	 * City and hospital ids for the consultation tab, kept apart from cityId so each tab has its
	 * own choice. startRunnable sends them as the cityid and hosid parameters.
	 */
	private String hzcityId;
	private String hosId;

	private ListView hos_list;
	private ListView dept_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_register_view);

		mContext = MakeOrderRegActivity.this;
		initCompant();
		initTitleView();
		setInitData();
		responseClick();

	}

	/**
	 * Receives the hospital-list reply for the consultation tab. It closes the progress bar and
	 * always shows the notice that consultation orders are still in testing. On what 128 it reads
	 * the reply string from obj, fills hos_list, selects the first hospital and then requests that
	 * hospital's departments.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baseMethods.closeProgressBar();
			Toast.makeText(MakeOrderRegActivity.this, "预约会诊还在测试阶段，会诊订单暂时无法生效，给您带来的不便，敬请谅解~",
					Toast.LENGTH_SHORT).show();

			switch (msg.what) {
			case 128: {
				String res = (String) msg.obj;
				// A reply beginning with "0", or "-1", is treated as no data, so the hospital and
				// department lists are emptied and nothing is shown.
				if (res.startsWith("0") || res.equals("-1")) {
					list = new ArrayList<GetHospital>();
					ksList = new ArrayList<MdtDept>();
					hos_list.setAdapter(null);
					dept_list.setAdapter(null);
				} else {
					Gson gson = new Gson();
					list = gson.fromJson(res,
							new TypeToken<List<GetHospital>>() {
							}.getType());
				}
				// Only a non-empty list triggers the follow-up request, so the department request
				// goes out only when a hospital exists. For example, a reply of three hospitals
				// sets hosId to the first one's id and calls startRunnable(1).
				if (list.size() > 0) {
					mAdapter = new BookConsultAdapter(
							MakeOrderRegActivity.this, list, 1);
					hos_list.setAdapter(mAdapter);
					hos_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					hosId = list.get(0).getId();
					startRunnable(1);
				}
			}
				break;
			case 256:
				Toast.makeText(MakeOrderRegActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * Receives the department-list reply for the hospital in hosId. It builds a new adapter each
	 * time, even for an empty list, so rows from the previous hospital never stay on screen.
	 */
	private Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			super.handleMessage(msg);
			switch (msg.what) {
			case 128: {
				String res = (String) msg.obj;
				// "-1", an empty reply or any reply starting with '0' means no departments; ksList
				// is reset to empty so dept_list shows nothing and a later tap cannot index stale
				// entries.
				if (res.equals("-1") || res.length() == 0 || res.charAt(0) == '0') {
					ksList = new ArrayList<MdtDept>();
					Toast.makeText(MakeOrderRegActivity.this, "该医院信息不足",
							Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					ksList = gson.fromJson(res,
							new TypeToken<List<MdtDept>>() {
							}.getType());
				}

				deptAdapter = new BookConsultDeptAdapter(
						MakeOrderRegActivity.this, ksList);
				dept_list.setAdapter(deptAdapter);

			}
				break;
			case 256:
				Toast.makeText(MakeOrderRegActivity.this, "请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Handles the picker results by request code. Code 0 is the hospital, 1 the department, 2 the
	 * registration city and 3 the consultation city; any other code, such as 4 from login, is
	 * ignored. Choosing a new city clears the hospital and department, and a new hospital clears
	 * the department, so a stale lower-level id is never kept. A null data intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 0:
				hosName = data.getStringExtra("hosiptalname");
				hospital_tv.setText(hosName);
				hospitalId = data.getStringExtra("hospitalId");
				depart_tv.setText("选择科室");
				did = null;
				break;
			case 1:
				depart_tv.setText(data.getStringExtra("departName"));
				did = data.getStringExtra("did");
				break;
			case 2:
				local_tv.setText(data.getStringExtra("cityName"));
				cityId = data.getStringExtra("cityId");
				hospital_tv.setText("选择医院");
				hospitalId = null;
				depart_tv.setText("选择科室");
				did = null;
				break;
			case 3:
				bv_title.setBtnRightText(data.getStringExtra("cityName"));
				hzcityId = data.getStringExtra("cityId");
				// A new consultation city reloads the hospital list straight away through
				// mHandler.
				startRunnable(0);
				break;
			default:
				break;
			}
		}
	}

	private void initCompant() {
		localView = findViewById(R.id.select_local);
		hosView = findViewById(R.id.select_hospital);
		depView = findViewById(R.id.select_depart);
		search_ev = (EditText) findViewById(R.id.order_search_text);
		search_bn = (ImageView) findViewById(R.id.order_search_button);
		order_bn = (Button) findViewById(R.id.order_register_button);
		local_tv = (TextView) findViewById(R.id.local_content);
		hospital_tv = (TextView) findViewById(R.id.hospital_content);
		depart_tv = (TextView) findViewById(R.id.select_depart_content);
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
		mHigh = (LinearLayout) findViewById(R.id.message_down);
		bv_title = (TitleBarView) findViewById(R.id.title_bar);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		spinner = (Spinner) findViewById(R.id.order_search_spinner);
		hos_list = (ListView) findViewById(R.id.hos_list);
		dept_list = (ListView) findViewById(R.id.dept_list);
	}

	private void initTitleView() {
		bv_title.setCommonTitle(View.GONE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		bv_title.setTitleText(R.string.register_title);
	}

	/**
	 * Builds the two tabs with the tags "a" and "b"; the tab change listener matches on these same
	 * tags. It then sets up the bottom menu bar, shows the city stored in the application or a
	 * prompt if there is none, and fills the search spinner.
	 */
	private void setInitData() {
		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();
		mTabHost.addTab(mTabHost.newTabSpec("a").setIndicator("预约挂号")
				.setContent(R.id.first_tab));
		mTabHost.addTab(mTabHost.newTabSpec("b").setIndicator("预约会诊")
				.setContent(R.id.second_tab));
		SystemMethods.changeTabTextStyle(mContext, mTabWidget, 0, 50, 16,
				R.color.black);
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_zxzj_press, 2);
		mHomeMenuAdapter.setScreen(screen_w, screen_h);
		// Sizes the bottom bar to a fraction down_h of the screen height. The -1 passed to addRule
		// is RelativeLayout.TRUE, which pins the bar to the parent's bottom.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (screen_h * down_h));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		mHigh.setLayoutParams(params);// 设置下面的导航条
		menu_grid.setAdapter(mHomeMenuAdapter);
		myApp = (MyApp) getApplication();
		String cname = myApp.getCity();
		// Copies the app-wide city id, which may be null. The hospital, department and order
		// handlers then ask the user to pick a city first.
		cityId = myApp.getCityId();
		if (cname == null)
			cname = "请 选 择 城 市";
		local_tv.setText(cname);

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, units);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		spinner.setAdapter(adapter);
	}

	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Menu positions 0, 1, 3 and 4 open another main screen and finish this one.
				// Positions 0 and 1 slide to the right and 3 and 4 to the left; position 2 has no
				// action.
				switch (pos) {
				case 0:
					openActivity(IndexActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 1:
					openActivity(GuideDocActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 2:
					break;
				case 3:
					openActivity(AskMainActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
					break;
				case 4:
					openActivity(ManagerActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
					break;
				}
			}
		});

		localView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MakeOrderRegActivity.this,
						OrderSelectLocalActivity.class);
				startActivityForResult(intent, 2);
			}
		});

		hosView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cityId == null) {
					Toast.makeText(MakeOrderRegActivity.this, "请先选择城市",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					Intent intent = new Intent(MakeOrderRegActivity.this,
							OrderSelectHospitalActivity.class);
					intent.putExtra("cityId", cityId);
					startActivityForResult(intent, 0);
				}
			}
		});

		depView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cityId == null) {
					Toast.makeText(MakeOrderRegActivity.this, "请先选择城市",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (hospitalId == null) {
						Toast.makeText(MakeOrderRegActivity.this, "请先选择医院",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						Intent intent = new Intent(MakeOrderRegActivity.this,
								OrderSelectDepartActivity.class);
						intent.putExtra("hospitalId", hospitalId);
						startActivityForResult(intent, 1);
					}
				}
			}
		});

		// Opens the expert list only after city, hospital and department are all chosen. Each
		// missing level stops the click with its own toast, checked from city down to department.
		order_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cityId == null) {
					Toast.makeText(MakeOrderRegActivity.this, "请先选择城市",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (hospitalId == null) {
						Toast.makeText(MakeOrderRegActivity.this, "请先选择医院",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (did == null) {
							Toast.makeText(MakeOrderRegActivity.this, "请先选择科室",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							Intent intent = new Intent(
									MakeOrderRegActivity.this,
									OrderSelectExpertActivity.class);
							intent.putExtra("did", did);
							intent.putExtra("hosName", hosName);
							startActivity(intent);
						}
					}
				}
			}
		});

		search_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (selectedUnit.equals(units[0])) {
					String illName = search_ev.getText().toString().trim();
					// The disease name must be 2 to 15 characters from the CJK unified ideograph
					// range and nothing else. For example, two ideographs pass, while one
					// ideograph, Latin letters or mixed input get the "enter a correct disease
					// name" toast.
					String reg = "^[\u4e00-\u9fa5]{2,15}$";
					Pattern p = Pattern.compile(reg);
					if (illName.equals("") || illName == "") {
						Toast.makeText(MakeOrderRegActivity.this, "请输入疾病名称",
								Toast.LENGTH_SHORT).show();
					} else if (!p.matcher(illName).matches()) {
						Toast.makeText(MakeOrderRegActivity.this, "请输入正确的疾病名称",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MakeOrderRegActivity.this,
								OrderSearchActivity.class);
						intent.putExtra("ill", illName);
						// The "tag" extra tells the search screen which query it got: "0" with
						// "ill" for a disease, "1" with "docname" for a doctor.
						intent.putExtra("tag", "0");
						startActivity(intent);
					}
				} else if (selectedUnit.equals(units[1])) {
					String docname = search_ev.getText().toString().trim();
					if (docname.equals("") || docname == "") {
						Toast.makeText(MakeOrderRegActivity.this, "请输入医生名称",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MakeOrderRegActivity.this,
								OrderSearchActivity.class);
						intent.putExtra("docname", docname);
						intent.putExtra("tag", "1");
						startActivity(intent);
					}
				}
			}
		});

		// Entering tab "b" takes the city from the application again, so the consultation tab
		// starts from the app-wide city each time. It binds the title bar's right button to the
		// city picker (request code 3) and loads hospitals. Entering tab "a" blanks that button
		// and replaces its listener with one that does nothing.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				if ("b".equals(arg0)) {
					String cname = myApp.getCity();
					hzcityId = myApp.getCityId();
					if (cname == null) {
						cname = "城市";
					}
					bv_title.setBtnRightText(cname);
					bv_title.setBtnRightOnclickListener(OnBtnRightClick);
					baseMethods.showProgressBar(MakeOrderRegActivity.this,
							"正在加载中，请稍后...");
					startRunnable(0);
				}
				if ("a".equals(arg0)) {
					cur_pos = 0;
					bv_title.setBtnRightText("");
					bv_title.setBtnRightOnclickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
				}
			}
		});

		hos_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Records the tapped row and then refreshes the adapter. It reads hosId from list
				// at the same index, so list must still match the adapter's data.
				cur_pos = arg2;
				mAdapter.notifyDataSetChanged();
				hosId = list.get(arg2).getId();
				baseMethods.showProgressBar(MakeOrderRegActivity.this,
						"正在加载中，请稍后...");
				startRunnable(1);

			}
		});

		dept_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!isHasNetWork) {
					Toast.makeText(MakeOrderRegActivity.this, "网络未连接，请先设置网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// A getOn() value of 0 sends the user to login with request code 4 instead of
					// opening the department. Otherwise the tapped MdtDept from ksList is passed
					// on as a serializable extra under "md".
					if (myApp.getOn() == 0) {
						Intent intent = new Intent(MakeOrderRegActivity.this,
								LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						startActivityForResult(intent, 4);
					} else {
						Bundle mBundle = new Bundle();
						MdtDept md = ksList.get(arg2);
						mBundle.putSerializable("md", md);
						openActivity(BookConsultDeptActivity.class, mBundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}

			}
		});

		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
	}

	class SpinnerSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos indexes units directly, so the spinner's positions must stay in step with the
			// units array.
			selectedUnit = units[pos];
			switch (pos) {
			case 0:
				search_ev.setHint(R.string.register_search);
				break;
			case 1:
				search_ev.setHint(R.string.register_search2);
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Starts one background GET to the same endpoint. Type 0 sends op=1 with hzcityId and replies
	 * to mHandler; type 1 sends op=2 with hosId and replies to nHandler. Any other type reuses
	 * whatever runnable was built last. Each call starts a new thread, so overlapping requests can
	 * finish in any order.
	 */
	private void startRunnable(int type) {
		if (type == 0) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP
					+ "health/mdtwebindex.gl", "op=" + 1 + "&cityid="
					+ hzcityId, myApp, mHandler);
		} else if (type == 1) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP
					+ "health/mdtwebindex.gl", "op=" + 2 + "&hosid=" + hosId,
					myApp, nHandler);
		}
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	private OnClickListener OnBtnRightClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MakeOrderRegActivity.this,
					OrderSelectLocalActivity.class);
			startActivityForResult(intent, 3);
		}
	};

	/**
	 * Runs on the main thread after logout's request ends. It closes the progress bar, marks the
	 * app as logged out with setOn(0), and leaves the screen.
	 */
	final Handler lHandler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			// 处理消息
			baseMethods.closeProgressBar();
			myApp.setOn(0);
			BackActivity();
			context.finish();
		}
	};

	/**
	 * Sends the logout GET on a worker thread. The finally block posts message 128 to lHandler
	 * whether or not the request throws, so the logged-out state and the screen exit happen even
	 * when the request fails. Any exception is dropped.
	 */
	private void logout() {
		Thread mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtil.httpGet(AppConstants.IP + "login.gl?op=0", "",
							myApp);
				} catch (Exception e) {
				} finally {
					Message msg = new Message();
					msg.what = 128;
					lHandler.sendMessage(msg);
				}
			}
		});
		mThread.start();
	}

	/**
	 * Every back key press goes through exitApp, and the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitApp(MakeOrderRegActivity.this);
		}
		return false;
	}

	/**
	 * Exits only on a second back press within 2000 ms. For example, a press at t=10000 with
	 * exitTime 0 gives a gap of 10000, which is more than 2000, so it shows the hint and stores
	 * 10000. A press at t=11500 gives a gap of 1500, so it calls BackActivity and finishes. A gap
	 * of exactly 2000 also exits.
	 */
	private void exitApp(Activity context) {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			BackActivity();
			context.finish();
		}
	}

}
