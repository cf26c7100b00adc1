/*
 * Shows the triage home screen: a bottom menu grid that jumps to the app's other main screens, and
 * a list of four triage services. onCreate looks up the views, sets the title and builds both
 * adapters before attaching click listeners, because the listeners use the fields those steps fill
 * in. Taps on the hospital and pharmacy entries check the login flag and the package level kept in
 * MyApp before opening anything. Back presses go through a two-press confirmation, and a logout
 * helper clears the login flag once its background request ends.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.draterex.yyjk.service.adapter.GuideDocAdapter;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 指导医师分诊
 */
public class GuideDocActivity extends SuperActivity{
	private GridView menu_grid;
	private HomeMenuAdapter mHomeMenuAdapter;
	private BaseMethods baseMethods = new BaseMethods();
	private MyApp myApp;
	private ListView mListView=null;
	private TitleBarView bv_title;
	private RelativeLayout.LayoutParams params;
	private LinearLayout mHigh;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_doc_view);
        initCompant();
        initTitleView();
        setInitData(); 
        responseClick();
    }
    private void  initCompant() 
    {
    	menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
    	bv_title = (TitleBarView) findViewById(R.id.title_bar);
    	mListView = (ListView)findViewById(R.id.guide_doc_lisview1);
    	mHigh = (LinearLayout) findViewById(R.id.guide_doc_down);
    	myApp = (MyApp)getApplication();
    }
    private void initTitleView(){
    	bv_title.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
    	bv_title.setTitleText(R.string.guidedoc);
	}
	private void setInitData()
    {
    	mHomeMenuAdapter = new HomeMenuAdapter(this);
    	// Marks grid icon index 1 with the pressed drawable; position 1 also has no case in the
    	// grid listener, so this screen's own entry does nothing when tapped.
    	mHomeMenuAdapter.setIcons(R.drawable.home_menu_yygh_press, 1);
		mHomeMenuAdapter.setScreen(screen_w, screen_h);
		// The bottom panel is full width and a fraction of the screen height, using screen_h and
		// down_h inherited from SuperActivity; with screen_h 800 and down_h 0.3 it is 240 pixels
		// tall after the int cast.
		params = new RelativeLayout.LayoutParams
									(
										RelativeLayout.LayoutParams.FILL_PARENT, (int)(screen_h*down_h)
									);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mHigh.setLayoutParams(params);
		menu_grid.setAdapter(mHomeMenuAdapter);
		
		mListView.setAdapter(new GuideDocAdapter(this));
    }
	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions 0, 2, 3 and 4 open another main screen and finish this one, so the
				// menu replaces screens rather than stacking them; position 0 slides right, the
				// others slide left.
				switch (arg2) {
				case 0:
					openActivity(IndexActivity.class);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					finish();
					break;	
				case 2:
					openActivity(MakeOrderRegActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
					break;
				case 3:
					openActivity(AskMainActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
					break;
				case 4:
					openActivity(ManagerActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
					break;
				}			
			}
		});
		
		// 列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (position) {
				case 0:
					// 分诊导医
					baseMethods.setIntentTo(GuideDocActivity.this,FZDYBodyActivity.class, false,
							GuideDocActivity.this);
					break;
				case 1:
					// 智慧医院
					if (myApp.getOn() == 0) {
						baseMethods.setIntentTo(GuideDocActivity.this,
								LoginActivity.class, false, GuideDocActivity.this);
					} else {
						// getPack() must hold a decimal integer string, since parseInt throws
						// NumberFormatException otherwise; "3" opens the hospital screen while "2"
						// shows the package toast.
						if(Integer.parseInt(myApp.getUserInfo().getPack())>2){
								baseMethods.setIntentTo(GuideDocActivity.this,
										HandHospitalActivity.class, false, GuideDocActivity.this);
						}
						else{
							Toast.makeText(GuideDocActivity.this, "智慧医院为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 2:
					// 智慧药房
					
					if (myApp.getOn() == 0) {
						openActivity(LoginActivity.class);
					} else {
						if(Integer.parseInt(myApp.getUserInfo().getPack())>2){
						openActivity(HandDrugShopActivity.class);
						}
						else{
							Toast.makeText(GuideDocActivity.this, "智慧药房为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
							// This break skips the slide animation below, which is meant to follow
							// a started activity.
							break;
						}
					}
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				case 3:
					// 搜索疾病
					if (!isHasNetWork) {
						Toast.makeText(GuideDocActivity.this, "网络未连接，请先设置网络",
								Toast.LENGTH_SHORT).show();
						break;
					}
					Intent intent = new Intent(GuideDocActivity.this,SearchDiseaseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("name", "");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					break;
				}
			}
		});
		
	}
	private void logout() {
		// Sends the logout request off the UI thread; success posts 0x80 and any exception posts
		// 0x100.
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpUtil.httpGet(AppConstants.IP + "login.gl?op=0", "", myApp);
					Message message = new Message();
					message.what = 0x80;
					lHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = new Message();
					message.what = 0x100;
					lHandler.sendMessage(message);
					Log.e("退出出错", "" + e);
				}
			}
		});
		mThread.start();
	}

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there; it ignores
	 * msg.what, so the login flag is set to 0 and the screen closes whether the logout request
	 * succeeded or failed.
	 */
	final Handler lHandler = new Handler() {
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			myApp.setOn(0);
			BackActivity();
			context.finish();
		}
	};
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exitApp and super.onKeyDown is not called; every key, back included,
		// returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitApp(this);
		}
		return false;
	}

	private void exitApp(Activity context) {
		// A second press within 2000 ms exits: a press at 0 ms shows the toast, one at 1500 ms
		// calls BackActivity and finishes, while one at 2500 ms only shows the toast again and
		// restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			BackActivity();
			context.finish();
		}
	}

}
