/*
 * Hosts the appointment-booking screen: it sizes the header, the footer menu grid and the order
 * row from the screen height, then wires the grid and the four order images. Grid taps switch to
 * other top-level screens and finish this one, while order images open the registration or check
 * pages, or show a toast. The back key runs a two-press exit: when signed in and online it logs
 * out on a background thread, whose result reaches the main thread through lHandler, which closes
 * the dialog, marks the user signed out and leaves.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.ui.R;

public class MakeOrderActivity extends SuperActivity {
	private BaseMethods baseMethods = new BaseMethods();
	private GridView menu_grid;
	private TextView mTextView = null;
	private HomeMenuAdapter mHomeMenuAdapter;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * is always far more than 2000 ms later and only shows the hint.
	 */
	private long exitTime = 0;
	private RelativeLayout.LayoutParams params; 
	private RelativeLayout.LayoutParams params2; 
	private LinearLayout.LayoutParams params1; 
	private LinearLayout mHigh,mHeader_H,orderLinear;
	private ImageView order1,order2,order3,order4;
	private MyApp myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_order_view);
		// initCompant must run first, because setInitData and responseClick use the views it looks
		// up and would get null fields otherwise.
		initCompant();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
		mTextView = (TextView) findViewById(R.id.message_center_title_textView1);
		orderLinear = (LinearLayout) findViewById(R.id.order_linear);
		order1 = (ImageView) findViewById(R.id.order_1);
		order2 = (ImageView) findViewById(R.id.order_2);
		order3 = (ImageView) findViewById(R.id.order_3);
		order4 = (ImageView) findViewById(R.id.order_4);
		mTextView.setText(R.string.makeorder);
		mHigh = (LinearLayout) findViewById(R.id.message_down);
		mHeader_H = (LinearLayout) findViewById(R.id.message_header);
		myApp = (MyApp) getApplication();
	}

	private void setInitData() {
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_zxzj_press, 2);
		mHomeMenuAdapter.setScreen(SuperActivity.screen_w,SuperActivity.screen_h);
		Log.d("高度/宽度", SuperActivity.screen_h+"/"+SuperActivity.screen_w);
		// Header height is screen_h times the header_h fraction, pinned to the top; the footer
		// below uses down_h the same way, pinned to the bottom.
		params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(SuperActivity.screen_h * SuperActivity.header_h));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mHeader_H.setLayoutParams(params2);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Log.d("hwhwhwh", SuperActivity.screen_h+"");
		// The top margin is a twentieth of the screen height, using integer division, so a 1280 px
		// screen gives 64 px and 1279 px gives 63 px.
		params1.setMargins(0, SuperActivity.screen_h/20, 0, 0);
		orderLinear.setLayoutParams(params1);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int)(SuperActivity.screen_h * SuperActivity.down_h));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mHigh.setLayoutParams(params);
		menu_grid.setAdapter(mHomeMenuAdapter);
	}

	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0, 1, 3 and 4 open other screens; position 2 and any other position
				// fall to default and do nothing. Each handled case finishes this activity, so it
				// is not left on the back stack.
				switch (position) {
				case 0:
					openActivity(IndexActivity.class);
					// Screens at positions 0 and 1 slide in with the right-hand animation, while 3
					// and 4 use the left-hand one.
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					finish();
					break;
				case 1:
					openActivity(GuideDocActivity.class);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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
				
				default:
					break;
				}
			}
		});
		order1.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				baseMethods.setIntentTo(MakeOrderActivity.this, MakeOrderRegActivity.class, false, MakeOrderActivity.this);
			}
		});
		order2.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Toast.makeText(MakeOrderActivity.this, "正在努力开发中，敬请期待！", Toast.LENGTH_SHORT).show();
			}
		});
		order3.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				// getOn() of 0 sends the user to login. Otherwise the package value is parsed as
				// an int and must exceed 2: "3" opens the check page, while "2" shows the toast
				// asking for a package update.
				if(myApp.getOn()==0){
					baseMethods.setIntentTo(MakeOrderActivity.this, LoginActivity.class, false, MakeOrderActivity.this);
				}else{
					if(Integer.parseInt(myApp.getUserInfo().getPack()) > 2){
						baseMethods.setIntentTo(MakeOrderActivity.this, MakeOrderCheckActivity.class, false, MakeOrderActivity.this);
					}else{
						Toast.makeText(MakeOrderActivity.this, "预约检查为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		order4.setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				Toast.makeText(MakeOrderActivity.this, "正在努力开发中，敬请期待！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The GET runs on a new thread rather than the UI thread; 0x80 is posted on success and 0x100
	 * on any exception.
	 */
	private void logout(){
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpUtil.httpGet(AppConstants.IP+"login.gl?op=0", "", myApp);
					Message msg = new Message();
					msg.what = 0x80;
					lHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 0x100;
					lHandler.sendMessage(msg);
					Log.e("退出出错", ""+e);
				}
			}
		});
		mThread.start();
	}
	/**
	 * Created with no looper argument, this handler runs on the thread that built the activity. It
	 * ignores msg.what, so success and failure both close the dialog, set the user signed out and
	 * leave.
	 */
	final Handler lHandler = new Handler() {
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			myApp.setOn(0);
			BackActivity();
			context.finish();
	      }
	   };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so the default back handling does not run; exitApp
		// alone decides what back does.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitApp(this);
		}
		return false;
	}
	// A second back press within 2 seconds exits, logging out first when signed in and online
	private void exitApp(Activity context) {

		// Example: a press at 10000 ms shows the hint and stores that time; a press at 11500 ms is
		// only 1500 ms later, so it exits, while one at 12500 ms shows the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Logout only goes through the server when getOn() is 1 and a network is available;
			// otherwise the app leaves at once.
			if(myApp.getOn()==1&&isHasNetWork){
				baseMethods.showProgressBar(this, "正在退出...");
				logout();
			}else{
				BackActivity();
				context.finish();
			}
		}
	}

}
