/*
 * Serves as the ask-a-doctor home: a bottom menu grid, a title button that opens AskGuideActivity,
 * and a list of consultation types. The famous-doctor entry first sends a user whose MyApp login
 * flag is 0 to LoginActivity. Leaving by back needs two presses within two seconds. lHandler
 * clears the login state and closes the screen when a logout request thread reports back.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.AskMainAdapter;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 问医生入口
 */
public class AskMainActivity extends SuperActivity {
	private BaseMethods baseMethods = new BaseMethods();
	private GridView menu_grid = null;
	private TitleBarView bv_title;
	private HomeMenuAdapter mHomeMenuAdapter;
	private MyApp myApp;
	private ListView mListView = null;
	private LinearLayout mHigh;
	private RelativeLayout.LayoutParams params;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
	 * press.
	 */
	private long exitTime = 0;
	final Handler lHandler = new Handler() {
		// Every message is handled the same way, whether logout sent 128 for success or 256 for
		// failure: clear the login flag, call BackActivity and finish.
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();

			myApp.setOn(0);
			BackActivity();
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_main_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	private void initCompant() {
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
		bv_title = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.ask_main_lisview1);
		mHigh = (LinearLayout) findViewById(R.id.ask_main_down);
	}
	private View.OnClickListener OnRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			baseMethods.setIntentTo(AskMainActivity.this, AskGuideActivity.class, false, AskMainActivity.this);
		}
	};
	private void initTitleView(){
		bv_title.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
		bv_title.setTitleText(R.string.askdoc);
		bv_title.setBtnRightText(R.string.zhinan, R.color.lightblue, 18);
		bv_title.setBtnRightOnclickListener(OnRightClick);
	}
	private void setInitData() {
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		// Index 3 is the grid position that opens AskMainActivity in AskGeneralActivity's menu
		// handler.
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_yyzl_press, 3);
		mHomeMenuAdapter.setScreen(screen_w,screen_h);
		myApp = (MyApp) getApplication();
		Log.d("高度/宽度", screen_h + "/" + screen_w);
		// screen_h and down_h are inherited from SuperActivity; with screen_h 800 and down_h 0.15
		// the cast gives a 120 pixel panel, pinned to the parent's bottom.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int)(screen_h * down_h));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mHigh.setLayoutParams(params);
		menu_grid.setAdapter(mHomeMenuAdapter);
		mListView.setAdapter(new AskMainAdapter(this));
	}

	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 3 is this screen and has no case, so tapping it does nothing; every
				// other item opens its screen and finishes this one so it does not stay on the
				// back stack.
				switch (arg2) {
				case 0:
					openActivity(IndexActivity.class);
					// 切换完成后自动关闭当前Activity
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 1:
					openActivity(GuideDocActivity.class);
					// 切换完成后自动关闭当前Activity
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 2://下单预约
					openActivity(MakeOrderRegActivity.class);
					// 切换完成后自动关闭当前Activity
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				// The user center plays the left-side animations, while the first three items play
				// the right-side ones.
				case 4:
					openActivity(ManagerActivity.class);
					// 切换完成后自动关闭当前Activity
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
					break;
				}
			}
		});
		// 底部菜单，选择问诊类型,问特定专家
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// A logged-out user (flag 0) is sent to login instead of the famous-doctor
					// list.
					if(myApp.getOn() == 0){
						baseMethods.setIntentTo(AskMainActivity.this, LoginActivity.class, false, AskMainActivity.this);
					}else{
						baseMethods.setIntentTo(AskMainActivity.this, AskFamousDocActivity.class, false, AskMainActivity.this);
					}
					break;
				case 1:
					Toast.makeText(AskMainActivity.this, "出院管理正在开发中，敬请期待！",
							Toast.LENGTH_SHORT).show();

					break;
				}
			}
		});
	}
	/**
	 * 退出登录
	 */
	private void logout() {
		// The request runs on its own thread, and its outcome goes to lHandler so the state change
		// happens on the main thread.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil.httpGet(
							AppConstants.IP + "login.gl?op=0", "",
							myApp);
					Message msg = new Message();
					msg.what = 128;
					lHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 256;
					lHandler.sendMessage(msg);
					Log.e("退出出错", "" + e);
				}
			}
		});
		mThread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitApp(this);
		}
		// Returning false for every key, without calling the superclass, keeps back from closing
		// the screen directly; exitApp decides instead.
		return false;
	}
	private void exitApp(Activity context) {
		// A first press at t=10000 with exitTime 0 shows the toast and stores 10000; a second
		// press at 11500 is only 1500 ms later, not over 2000, so the screen closes, while a press
		// at 12500 would show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			BackActivity();
			context.finish();
		}
	}
}
