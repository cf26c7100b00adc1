/*
 * Builds the account screen: a header with the member's name, round avatar and VIP badge taken
 * from the login state in MyApp, a four-item navigation grid, a set of rows leading to
 * sub-screens, and a title-bar popup menu. Most rows are gated on login. When logged out they
 * start LoginActivity for a result with a request code from 1 to 9. onActivityResult then
 * refreshes the header and, if an Intent came back, opens the screen that code stands for. Logout
 * and exit run an HTTP GET on a worker thread and post the outcome to mHandler, which clears the
 * login flag and navigates or finishes.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.adapter.ManagerListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ImageCircle;

/**
 * screen_w, screen_h, down_h, isHasNetWork, openActivity and BackActivity are not declared in this
 * class, so they come from SuperActivity.
 */
public class ManagerActivity extends SuperActivity {
	private ImageView member_photo;
	private TextView member_name;
	private ImageView vip_photo;
	private TextView member_money, member_info;// 账户余额、完善基本信息
	private RelativeLayout curOrder, hisOrder, myCollect, healthFile, sysAnswer;// 我的订单、我的收藏、
	// 健康档案、系统答疑
	private RelativeLayout phone_check, aboutHealth;// 电话回访、关于健康
	private RelativeLayout vipWelfare, vipDredge;// 会员尊享，VIP开通
	private RelativeLayout other_family;// 其它家庭成员
	private TitleBarView bv_title;
	private GridView menu_grid;// 顶部菜单导航
	private HomeMenuAdapter mHomeMenuAdapter;
	/**
	 * Shared helper: the progress bar shown in the popup's logout and exit actions is later closed
	 * through this same instance in mHandler.
	 */
	private BaseMethods baseMethods = new BaseMethods();
	/**
	 * getOn() is compared with 0 for logged out and 1 for logged in throughout this class;
	 * getUserInfo() is only read when getOn() is 1 or after a login result.
	 */
	private MyApp myApp;
	/**
	 * The bottom strip whose height setInitData sets from the screen height.
	 */
	private LinearLayout mHigh;// 适配按钮，因更改后底部按钮背景大小已固定，
	private LinearLayout layout;
	private RelativeLayout.LayoutParams params;
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Reused by several click handlers and onActivityResult; some handlers declare a local Intent
	 * with the same name instead.
	 */
	private Intent intent;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast, since the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_new_view);
		// Must run first, because the title setup, setInitData and the listeners all use the views
		// and myApp looked up here.
		initCompant();
		initTitleView();
		setInitData();
		// 设置事件监听及事件响应
		responseClick();
	}

	private void initCompant() {
		menu_grid = (GridView) findViewById(R.id.manager_home_view_gridView1);
		bv_title = (TitleBarView) findViewById(R.id.title_bar);
		phone_check = (RelativeLayout) findViewById(R.id.health_phone_check);
		aboutHealth = (RelativeLayout) findViewById(R.id.health_about);

		vipWelfare = (RelativeLayout) findViewById(R.id.vip_welfare);
		vipDredge = (RelativeLayout) findViewById(R.id.vip_dredge);
		// 我的收藏
		myCollect = (RelativeLayout) findViewById(R.id.my_collect);

		healthFile = (RelativeLayout) findViewById(R.id.health_file);
		other_family = (RelativeLayout) findViewById(R.id.other_family);
		curOrder = (RelativeLayout) findViewById(R.id.cur_order);
		hisOrder = (RelativeLayout) findViewById(R.id.my_his_order);
		sysAnswer = (RelativeLayout) findViewById(R.id.system_answer);
		member_photo = (ImageView) findViewById(R.id.member_photo);
		member_name = (TextView) findViewById(R.id.member_name);

		vip_photo = (ImageView) findViewById(R.id.vip_photo);
		member_money = (TextView) findViewById(R.id.member_money);
		member_info = (TextView) findViewById(R.id.member_info);
		mHigh = (LinearLayout) findViewById(R.id.manager_down);
		// The application object is cast to MyApp, so the manifest's application class must be
		// MyApp or the cast throws ClassCastException.
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		bv_title.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, 0);
		bv_title.setBtnRight(R.drawable.manager_list_bg);
		bv_title.setTitleText(R.string.manage);
		// The right button opens the popup menu built in showPopupWindow.
		bv_title.setBtnRightOnclickListener(OnBtnRightClick);
	}

	private void setInitData() {
		// When logged in, the display name is shown, and the login name is used when the display
		// name is null or empty.
		if (myApp.getOn() == 0) {
			member_name.setText("请登录  ");
		} else {
			String username = myApp.getUserInfo().getName();
			if (username != null && !"".equals(username)) {
				member_name.setText(username);
			} else {
				member_name.setText(myApp.getUserInfo().getLogname());
			}
		}
		if (myApp.getOn() == 1) {
			// Gender is parsed as an int: 0 selects the female picture and any other number the
			// male one; a non-numeric gender throws NumberFormatException.
			if(Integer.parseInt(myApp.getUserInfo().getGender())==0){
				ImageCircle.setImgView(this, member_photo,
						R.drawable.photo_famale, 40);
			} else {
				ImageCircle.setImgView(this, member_photo,
						R.drawable.member_photo_male, 40);
			}
		} else {
			ImageCircle.setImgView(this, member_photo,
					R.drawable.member_photo_male, 40);
		}
		if (myApp.getOn() == 1) {
			// The VIP badge is only set when pack is above 0; otherwise vip_photo keeps whatever
			// image the layout gives it.
			if (Integer.parseInt(myApp.getUserInfo().getPack()) > 0) {
				vip_photo.setImageResource(R.drawable.vip);
			}
		}
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_grzx_press, 4);
		mHomeMenuAdapter.setScreen(screen_w, screen_h);
		Log.d("高度/宽度", screen_h + "/" + screen_w);
		// Bottom strip height is screen_h times down_h, truncated to int; for example, 1280 × 0.08
		// = 102.4 gives 102 px.
		params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int) (screen_h * down_h));
		// Pins the resized strip to the bottom of its RelativeLayout parent.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mHigh.setLayoutParams(params);
		menu_grid.setAdapter(mHomeMenuAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent is treated as "not logged in": the else branch resets the header to
		// the logged-out look and skips the request-code routing.
		if (data != null) {
			String username = myApp.getUserInfo().getName();
			if (username != null && !"".equals(username)) {
				member_name.setText(myApp.getUserInfo().getName());
			} else {
				member_name.setText(myApp.getUserInfo().getLogname());
			}
			// There is no else branch here, so a non-female gender leaves the avatar as it was
			// before this result.
			if (myApp.getOn() == 1) {
				if(Integer.parseInt(myApp.getUserInfo().getGender())==0){

					ImageCircle.setImgView(this, member_photo,
							R.drawable.photo_famale, 40);
				}
			}
			if (myApp.getOn() == 1) {
				if (Integer.parseInt(myApp.getUserInfo().getPack()) > 0) {
					vip_photo.setImageResource(R.drawable.vip);
				}
			}

			// Each code matches a startActivityForResult call below: 1 info, 2 VIP, 3 family, 4
			// current orders, 5 order history, 6 health record, 7 system answers, 8 phone check, 9
			// password change. Code 0, used by the name click, popup login and logout, has no
			// case, so only the header is refreshed.
			switch (requestCode) {
			case 1:
				String userIdno = myApp.getUserInfo().getIdno();
				if (userIdno != null && !"".equals(userIdno)) {
					openActivity(UserInformationActivity.class);
				} else {
					openActivity(PersonInfoActivity.class);
				}
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case 2:
				intent = new Intent(this, VipRegisterActivity.class);
				startActivity(intent);
				break;
			case 3:
				// Family members and the health record both need pack above 2; for example, pack
				// "3" opens the screen, while "2" shows the package toast.
				if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2) {
					openActivity(FamilyMembersActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(this, "家庭账户为5元套餐，请更新套餐后使用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				intent = new Intent(this, RecentOrderActivity.class);
				// The "fl" extra selects which list RecentOrderActivity shows: "0" for current
				// orders here and "1" for history in case 5.
				intent.putExtra("fl", "0");
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(this, RecentOrderActivity.class);
				intent.putExtra("fl", "1");
				startActivity(intent);
				break;
			case 6:
				if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2) {
					baseMethods.setIntentTo(this, HealthRecordActivity.class,
							false, this);

				} else {
					Toast.makeText(this, "健康档案为5元套餐，请更新后使用",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 7:
				Bundle bundle = new Bundle();
				bundle.putString("flag", "0");
				openActivity(SystemAnswerActivity.class, bundle);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case 8:
				intent = new Intent(this, PhoneCheckActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent(this, ChangePasswordActivity.class);
				startActivity(intent);
				break;
			}
		} else {
			member_name.setText("请登录");
			ImageCircle.setImgView(this, member_photo,
					R.drawable.member_photo_male, 40);
			vip_photo.setImageResource(R.drawable.notvip);

		}
	}

	private void responseClick() {
		menu_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Each grid position opens a main section and then calls finish(), so this screen
				// does not stay on the back stack.
				switch (position) {
				case 0:// 首页健康监护
					openActivity(IndexActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 1:// 导医分诊
					openActivity(GuideDocActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 2:// 在线预约
					openActivity(MakeOrderRegActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				case 3: // 用药咨询
					openActivity(AskMainActivity.class);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
					break;
				}
			}
		});
		// 登录页面
		member_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManagerActivity.this,
						LoginActivity.class);
				// Request code 0 has no routing case, so returning from this login only refreshes
				// the header.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				startActivityForResult(intent, 0);
			}
		});
		// 账户余额
		member_money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ManagerActivity.this, "正在开发中，敬请期待!",
						Toast.LENGTH_SHORT).show();
			}
		});
		// 进入个人信息和用户中心
		member_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate as the other rows: when logged out, login is started with this row's
				// request code, and onActivityResult finishes the navigation with the same
				// ID-number check as the else branch.
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 1);
				} else {
					String userIdno = myApp.getUserInfo().getIdno();
					// A non-empty ID number opens the existing-info screen; a null or empty one
					// opens the form for entering personal information.
					if (userIdno != null && !"".equals(userIdno)) {
						openActivity(UserInformationActivity.class);
					} else {
						openActivity(PersonInfoActivity.class);
					}
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		// 关于健康
		aboutHealth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseMethods.setIntentTo(ManagerActivity.this,
						AppAboutActivity.class, false, ManagerActivity.this);
			}
		});
		// 电话回访
		phone_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 8);
				} else {
					intent = new Intent(ManagerActivity.this,
							PhoneCheckActivity.class);
					startActivity(intent);
				}
			}
		});

		// 会员尊享
		vipWelfare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the network flag is checked; this row does not require login.
				if (isHasNetWork) {
					baseMethods.setIntentTo(ManagerActivity.this,
							VipWelfareActivity.class, false,
							ManagerActivity.this);
				} else {
					Toast.makeText(ManagerActivity.this, "网络未连接，请先设置网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// VIP开通
		vipDredge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 2);
				} else {
					intent = new Intent(ManagerActivity.this,
							VipRegisterActivity.class);
					startActivity(intent);
				}
			}
		});
		// 其它家庭成员
		other_family.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 3);
				} else {
					// The pack check is repeated here for a logged-in user; it matches case 3 in
					// onActivityResult.
					if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2) {
						openActivity(FamilyMembersActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {
						Toast.makeText(ManagerActivity.this,
								"家庭账户为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		// 我的当前订单
		curOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 4);
				} else {
					intent = new Intent(ManagerActivity.this,
							RecentOrderActivity.class);
					intent.putExtra("fl", "0");
					startActivity(intent);
				}
			}
		});
		// 我的历史订单
		hisOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(ManagerActivity.this,
							RecentOrderActivity.class);
					intent.putExtra("fl", "1");
					startActivity(intent);
				}
			}
		});
		// 我的收藏
		myCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This row opens its screen with no login or network check.
				Intent intent = new Intent(ManagerActivity.this,
						MyCollectActivity.class);
				startActivity(intent);
			}
		});
		// 电子健康档案
		healthFile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myApp.getOn() == 0) {
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 6);
				} else {
					if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2) {
						baseMethods.setIntentTo(ManagerActivity.this,
								HealthRecordActivity.class, false,
								ManagerActivity.this);
					} else {
						Toast.makeText(ManagerActivity.this, "健康档案为5元套餐，请更新后使用",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		// 系统答疑
		sysAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked before login, so an offline user gets the toast rather
				// than a login prompt.
				if (!isHasNetWork) {
					Toast.makeText(ManagerActivity.this, "网络未连接，请先设置网络",
							Toast.LENGTH_SHORT).show();
				} else {
					if (myApp.getOn() == 0) {
						Intent intent = new Intent(ManagerActivity.this,
								LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						startActivityForResult(intent, 7);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("flag", "0");
						openActivity(SystemAnswerActivity.class, bundle);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				}

			}
		});

	}

	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The 77 dp vertical offset is converted to pixels for the current screen density and
			// used as the popup's y offset.
			int y = SystemMethods.dip2px(ManagerActivity.this, 77);
			showPopupWindow(0, y);
		}
	};

	/**
	 * Inflates a new popup layout and adapter on every call, so the popup and popupWindow fields
	 * always refer to the most recently shown menu.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.manager_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		ManagerListAdapter mla = new ManagerListAdapter(this);
		listView.setAdapter(mla);
		// 需要动态计算ListView的宽高否则popupWindow控制不了listview的大小
		int totalHeight = 0;
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height; for
		// example, five rows of 96 px give a popup 480 px tall.
		for (int i = 0; i < mla.getCount(); i++) {
			View listItem = mla.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		popupWindow = new PopupWindow(this);
		// A background drawable is set so that touches outside the popup can dismiss it together
		// with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Integer division runs first: for a width of 1080, 1080 / 5 = 216 and × 2 = 432 px; for
		// 1083, 216 × 2 also gives 432.
		popupWindow.setWidth(screen_w / 5 * 2);
		popupWindow.setHeight(totalHeight);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// Anchored to the title bar's window at top-right, shifted down by y pixels.
		popupWindow.showAtLocation((View) this.findViewById(R.id.title_bar),
				Gravity.RIGHT | Gravity.TOP, 0, y);

		// ListView中的每一项点击监听
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the adapter's row order: 0 register, 1 login, 2 change
				// password, 3 logout, 4 exit; each case dismisses the popup before acting.
				switch (position) {
				case 0: // 注册
					popupWindow.dismiss();
					baseMethods.setIntentTo(ManagerActivity.this,
							Register2Activity.class, false,
							ManagerActivity.this);
					break;
				case 1:// 登录
					popupWindow.dismiss();
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 0);
					break;
				case 2:// 更新密码
					popupWindow.dismiss();
					if (myApp.getOn() == 0) {
						Intent intent1 = new Intent(ManagerActivity.this,
								LoginActivity.class);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						// Code 9 makes onActivityResult open ChangePasswordActivity once login
						// returns an Intent.
						startActivityForResult(intent1, 9);
					} else {
						baseMethods.setIntentTo(ManagerActivity.this,
								ChangePasswordActivity.class, false,
								ManagerActivity.this);
					}
					break;
				case 3:// 注销
					popupWindow.dismiss();
					baseMethods.showProgressBar(ManagerActivity.this,
							"正在注销...");
					// Action 0 is passed to the worker and later tells mHandler to treat the
					// result as a logout rather than an exit.
					startRunnable(0);
					break;
				case 4:// 退出
					popupWindow.dismiss();
					baseMethods.showProgressBar(ManagerActivity.this,
							"正在退出...");
					startRunnable(1);
					break;
				}
			}
		});
	}

	/**
	 * Runs the logout request off the main thread. Whatever the response, success posts message
	 * 128 with the action in obj, and any exception posts 256; the UI is updated only in mHandler.
	 */
	private void startRunnable(final int action) {
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpUtil.httpGet(AppConstants.IP + "login.gl?op=0",
							"", myApp);
					Message msg = new Message();
					msg.what = 128;
					// The action is sent as a String and parsed back to int in handleMessage.
					msg.obj = action + "";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 256;
					mHandler.sendMessage(msg);
					Log.e("注销出错", "" + e);
				}

			}
		});
		mThread.start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and show toasts.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:// 执行操作
				baseMethods.closeProgressBar();
				// Action 0: clear the login flag and open login with code 0, whose result then
				// resets or refreshes the header. Any other action: clear the flag, call
				// BackActivity, and close this screen.
				if (Integer.parseInt(msg.obj.toString()) == 0) {
					myApp.setOn(0);
					Intent intent = new Intent(ManagerActivity.this,
							LoginActivity.class);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					startActivityForResult(intent, 0);
				} else {
					myApp.setOn(0);
					BackActivity();
					finish();
				}
				break;
			case 256:// 发生错误时
				baseMethods.closeProgressBar();
				// Any failure is reported as a timeout, and the login flag is left unchanged.
				Toast.makeText(ManagerActivity.this, "请求超时", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Every back key press is routed to exitApp; false is returned for all keys.
        if (KeyEvent.KEYCODE_BACK == keyCode) { 
            exitApp(this); 
        } 
 
        return false; 
    } 
    private void exitApp(Activity context) { 
        // Double-press exit: presses at 5000 and 6500 ms differ by 1500 ≤ 2000, so the second one
        // exits. A press at 9000 after 5000 differs by 4000, so it only shows the toast again and
        // resets the time.
        if (System.currentTimeMillis() - exitTime > 2000) { 
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
            exitTime = System.currentTimeMillis(); 
        } else { 
            // 退出程序 
             BackActivity();
            context.finish(); 
        } 
} 
}
