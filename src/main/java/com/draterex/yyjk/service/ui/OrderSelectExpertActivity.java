/*
 * Shows the experts for one department and lets the user book one of them or read their profile.
 * onCreate binds the views, sets up the title bar, starts a background GET through
 * RequestGetRunnable and then attaches the click listeners. The request's result comes back
 * through mHandler, which parses the JSON into list and fills the ListView. A tap passes the user
 * through login, profile and phone checks before opening the schedule screen with the expert's
 * details. A long press only shows the expert's profile in a dialog.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.SelectExpertBean;
import com.draterex.yyjk.service.adapter.SelectExpertAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专家
 */
public class OrderSelectExpertActivity extends SuperActivity {
	private LoadingView load_view = null;
	private TitleBarView titleBar = null;
	
	private MyApp myApp;
	private ListView mListView = null; // 列表
	private SelectExpertAdapter mAdapter = null; // 适配器
	/**
	 * Starts empty and is replaced by the parsed response; both click listeners index it by row
	 * position, so it must stay in step with the adapter.
	 */
	private List<SelectExpertBean> list = new ArrayList<SelectExpertBean>(); // 专家list
	private RequestGetRunnable mRequestGetRunnable = null;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	/**
	 * Read from the launching intent's extras and only forwarded to the schedule screen.
	 */
	private String hosName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setInitData uses load_view and myApp, which initCompant assigns.
		super.onCreate(savedInstanceState);

		// 设置视图
		setContentView(R.layout.guide_body_view);

		// 初始化控件
		initCompant();

		// 初始化标题栏
		initTitleView();

		// 初始化数据
		setInitData();

		// 点击响应
		responseClick();

	}

	/**
	 * 初始化控件
	 */
	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);

		// 等待控件
		load_view = (LoadingView) findViewById(R.id.loading_view);

		// 标题栏的布局
		titleBar = (TitleBarView) findViewById(R.id.title_bar);

		// 全局变量
		myApp = (MyApp) getApplication();

	}

	/**
	 * 初始化视图
	 */
	private void initTitleView() {
		// 设置标题栏
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		// 标题栏回退按钮背景
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// 标题栏文字
		titleBar.setTitleText(R.string.docs_list);
		// 标题栏回退按钮响应回调
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

	}

	/**
	 * Runs on the main thread and receives the background request's outcome. Code 0x80 carries the
	 * response body as a String in obj. Code 0x100 carries nothing and only replaces the loading
	 * view with a fixed notice.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x80:
				String res = (String) msg.obj;
				// A body of "-1" or an empty JSON array both end in the same empty-state message,
				// so no adapter is set and the list gets no rows.
				if (res.equals("-1")) {
					load_view.nothing("\u6682\u65e0\u4e13\u5bb6");
				} else if ("[]".equals(res)) {
					load_view.nothing("\u6682\u65e0\u4e13\u5bb6");
				} else {
					load_view.gone();				
					// The TypeToken subclass keeps the generic element type for Gson; without it
					// the elements would not be SelectExpertBean objects.
					list = new Gson().fromJson(res,
							new TypeToken<List<SelectExpertBean>>() {
							}.getType());
					// Rows only appear once this adapter is set, so item clicks cannot reach list
					// before it holds parsed data.
					mAdapter = new SelectExpertAdapter(OrderSelectExpertActivity.this, list);
					mListView.setAdapter(mAdapter);
				}

				break;
			case 0x100:
				load_view.nothing("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 初始化数据
	 */
	private void setInitData() {

		// The loading state is shown before the thread starts, so the handler's later gone() or
		// nothing() call replaces it.
		load_view.loading();
		Bundle bundle = getIntent().getExtras();
		// The query is a single did=<value> pair taken from the caller's extras.
		String params = "did=" + bundle.getString("did");
		hosName = bundle.getString("hosName");
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_SELECT_DOCTORLIST, params, myApp, mHandler);
		// The request runs off the main thread; RequestGetRunnable is given mHandler so the result
		// arrives in handleMessage.
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	/**
	 * 点击事件响应
	 */
	private void responseClick() {
		//选择专家
		mListView.setOnItemClickListener(new DiseaseOnItemSelectListener());
		
		//查看专家简介
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// The dialog title is the expert's name plus a fixed suffix. The body joins
					// the goodat and introduce fields under two fixed labels, separated by a blank
					// line.
					mBaseMethods.showSystemAlertDialog(OrderSelectExpertActivity.this,
							list.get(position).getName()+"\u533b\u751f", "\u3010\u64c5\u957f\u3011:"+list.get(position).getGoodat()
									+ "\n\n\u3010\u7b80\u4ecb\u3011:"+list.get(position).getIntroduce());
				// Returning true consumes the long press, so the ordinary item click that starts
				// booking does not also fire.
				return true;
			}
		});
		
	}

	/**
	 * 为list关联监听器
	 * 
	 */
	private class DiseaseOnItemSelectListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The checks run in a fixed order: not logged in, then a missing ID number, then an
			// unverified phone. Only a user who passes all three reaches the schedule screen.
			if (myApp.getOn() == 0) { // 未登录，跳转登陆界面
				
				Intent intent = new Intent(OrderSelectExpertActivity.this,LoginActivity.class);
				startActivity(intent);
			}else {
				
				//判断个人信息是否完善
				String idno = myApp.getUserInfo().getIdno();
				String active = myApp.getUserInfo().getActive();
				
				Log.d("msg", idno+"---a"+myApp.getUserInfo().getLogname());
				// Null and empty ID numbers are treated alike; both open a selection dialog built
				// with PersonInfoActivity as its target.
				if(idno == null || "".equals(idno)){
					mBaseMethods.showSelectDialog("\u6e29\u99a8\u63d0\u793a", "\u4e2a\u4eba\u8d44\u6599\u672a\u5b8c\u5584", "\u7a0d\u540e\u5b8c\u5584", "\u9a6c\u4e0a\u5b8c\u5584", null,
							PersonInfoActivity.class, false,OrderSelectExpertActivity.this);
				}else {
					
					// compareTo compares the strings character by character. For example, "0"
					// gives a negative result and goes to phone verification, while "1" or "2"
					// continue to booking.
					if(active.compareTo("1")<0){//未进行手机验证，跳转至手机验证界面
						
						Intent intent = new Intent(OrderSelectExpertActivity.this,PhoneCheckActivity.class);
						startActivity(intent);
						
					}else { //选择出诊时间，开始挂号
						
						// The tapped expert's id, name, department and title are copied from list
						// at the clicked position and passed on together with hosName.
						Intent intent = new Intent(OrderSelectExpertActivity.this,OrderSelectScheduleActivity.class);
						intent.putExtra("expertId", list.get(position).getId());//专家id
						intent.putExtra("expertName", list.get(position).getName());//专家name
						intent.putExtra("depart", list.get(position).getKsname());//科室
						intent.putExtra("zhich", list.get(position).getZhich());//职称
						intent.putExtra("hosName", hosName);
						startActivity(intent);
					}
				}
				
			}
			
		}
	}

	/**
	 * 回退按钮，响应函数
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/*
	 * 按下返回键关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// finish() only marks the activity to close; super.onKeyDown still runs for the same key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
