/*
 * Home screen that builds an ad flipper with indicator dots, a menu grid, a reminder grid, a
 * three-row health info list and a three-tile image grid, then routes taps on them to other
 * activities. When the inherited isHasNetWork flag is set, it starts background requests through
 * RequestGetRunnable. Their results come back as Messages on Handlers bound to the main thread:
 * mHandler swaps the health list texts, and orderHandler caches the pending order's fields in
 * orderParams for the visit reminder item. Many taps are gated by login state (myApp.getOn()) and
 * by the user's numeric package level (getPack() below 3 shows a toast instead). The back key
 * needs two presses within two seconds to leave.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.base.SystemMethods;
import com.draterex.yyjk.beans.NewOrderBean;
import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.adapter.HealthInfoAdapter;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.adapter.RemindGridViewAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.flipper.NoScrollGridView;
import com.draterex.yyjk.service.flipper.NoScrollListView;
import com.draterex.yyjk.service.flipper.NotifiableViewFlipper;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

public class IndexActivity extends SuperActivity {
	private Context mContext;
	private MyApp myApp;
	private TitleBarView bv_title;
	private NoScrollListView mListView;
	// 广告动画
	private static final int[] AD_POINT_IDS = { R.id.radioButton_flipperPoint0,
			R.id.radioButton_flipperPoint1, R.id.radioButton_flipperPoint2,
			R.id.radioButton_flipperPoint3, R.id.radioButton_flipperPoint4 };
	/**
	 * Ties the number of flipper pages to the number of indicator buttons (5). The flipper's child
	 * index is used directly to index AD_POINT_IDS, and adIds must have at least this many
	 * entries.
	 */
	private static final int AD_FLIPPER_COUNT = AD_POINT_IDS.length;
	private NotifiableViewFlipper adViewFlipper;
	private RadioGroup adPointRadioGroup;
	private LinearLayout mHigh;
	// 九宫格
	private GridView menu_grid = null;
	private HomeMenuAdapter mHomeMenuAdapter = null;
	private HealthInfoAdapter mHealthInfoAdapter = null;
	private GridLayout grids = null;
	private GridView remind_grids = null;
	private RemindGridViewAdapter rdViewAdapter = null;
	private BaseMethods baseMethods = new BaseMethods();
	/**
	 * Holds one pending order, 17 slots filled by toStrings(NewOrderBean). Slot 0 stays null until
	 * orderHandler parses an order, and the visit reminder tap treats null as "no unfinished
	 * order".
	 */
	private String[] orderParams = new String[17];
	/**
	 * Filled by toStrings(Txtzixun), which writes 15 positions in place.
	 */
	private String[] docAnswer = new String[15];
	private RelativeLayout.LayoutParams params;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * is always more than two seconds later, so it never exits at once.
	 */
	private long exitTime = 0;
	private RequestGetRunnable mRequestRunnable;
	/**
	 * Seed rows for the health list before any network data. mHandler later replaces both arrays,
	 * and their length can then differ from 3.
	 */
	private String texts[] = new String[3];
	private String times[] = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_main);
		mContext = IndexActivity.this;
		// initCompant must run first, because every later step dereferences the views it looks up.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();

	}

	private void initCompant() {
		adViewFlipper = (NotifiableViewFlipper) findViewById(R.id.viewFlipper_AD);
		adPointRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_flipperPoints);
		menu_grid = (GridView) findViewById(R.id.home_view_gridView1);
		mHigh = (LinearLayout) findViewById(R.id.message_down);
		bv_title = (TitleBarView) findViewById(R.id.title_bar);
		grids = (GridLayout) findViewById(R.id.nav_grids);
		remind_grids = (NoScrollGridView) findViewById(R.id.remind_grids);
		mListView = (NoScrollListView) findViewById(R.id.health_info_listview);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		bv_title.setCommonTitle(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		bv_title.setTitleText(R.string.my_yuyi);
	}

	private void setInitData() {
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		rdViewAdapter = new RemindGridViewAdapter(this);
		// Fills all three rows with the "network not connected" message and an empty time. These
		// rows stay visible whenever no request succeeds.
		for (int i = 0, j = times.length; i < j; i++) {
			times[i] = "";
			texts[i] = "网络未连接，请先设置网络";
		}
		mHealthInfoAdapter = new HealthInfoAdapter(mContext, texts.length,
				texts, times, screen_w, screen_h);
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_fzdy_press, 0);
		mHomeMenuAdapter.setScreen(screen_w, screen_h);
		// The bottom panel's height is the inherited screen_h scaled by down_h. For example, if
		// screen_h is 1920 and down_h is 0.5, the int cast gives 960 px, pinned to the parent's
		// bottom.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (screen_h * down_h));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mHigh.setLayoutParams(params);
		menu_grid.setAdapter(mHomeMenuAdapter);
		remind_grids.setAdapter(rdViewAdapter);
		// The flip listener is attached before the pages are added, so indicator syncing covers
		// every later flip.
		adViewFlipper.setOnFlipperListener(adFlipListener);
		mListView.setAdapter(mHealthInfoAdapter);
		createGrid(grids, images);
		addAdFlipperImageViews();
		// Type 0 fetches health info into mHandler and type 1 fetches the pending order into
		// orderHandler. Type 3 matches neither branch, so it starts a new thread on the order
		// runnable just created; the order query runs twice.
		if (isHasNetWork) {
			startRunnable(0);
			startRunnable(1);
			startRunnable(3);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 0:
				startRunnable(1);
				startRunnable(3);
				break;
			}
		}
	}

	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 1 to 4 open a screen and then finish this activity, so back will not
				// return here. Position 0 and any other position do nothing.
				switch (position) {
				case 1:
					openActivity(GuideDocActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					IndexActivity.this.finish();
					break;
				case 2:
					openActivity(MakeOrderRegActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					IndexActivity.this.finish();
					break;
				case 3:
					openActivity(AskMainActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					IndexActivity.this.finish();
					break;
				case 4:
					openActivity(ManagerActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					IndexActivity.this.finish();
					break;
				}
			}
		});
		remind_grids.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					openActivity(FZDYBodyActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 1:

					// getOn() == 0 means not logged in, so the login screen opens instead.
					// getPack() must hold a numeric string, because Integer.parseInt throws
					// NumberFormatException otherwise. The transition below runs in every branch,
					// including the toast one.
					if (myApp.getOn() == 0)
						openActivity(LoginActivity.class);
					else {
						if (Integer.parseInt(myApp.getUserInfo().getPack()) < 3) {
							Toast.makeText(mContext, "名医在线为5元套餐，请更新套餐后使用", 0)
									.show();

						} else
							openActivity(AskFamousDocActivity.class);
					}
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 2:
					// A missing network stops this item with a toast before any other check. Items
					// 3, 4, 6 and 7 use the same guard; items 0, 1 and 5 do not.
					if (!isHasNetWork) {
						Toast.makeText(IndexActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					openActivity(BookConsultActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 3:
					if (!isHasNetWork) {
						Toast.makeText(IndexActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					// Login is started for a result with request code 0, which makes
					// onActivityResult reload the order data once the user comes back.
					if (myApp.getOn() == 0) {
						Intent intent = new Intent(IndexActivity.this,
								LoginActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						startActivityForResult(intent, 0);
						break;
					} else
						openActivity(SearchOrdersActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 4:

					if (!isHasNetWork) {
						Toast.makeText(IndexActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					if (myApp.getOn() == 0) {
						Intent intent = new Intent(IndexActivity.this,
								LoginActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						startActivityForResult(intent, 0);
						break;
					} else {
						if (Integer.parseInt(myApp.getUserInfo().getPack()) < 3) {
							Toast.makeText(SuperActivity.context, "就诊提醒为5元套餐，请更新套餐后使用", 0)
									.show();

							break;
						}
					}

					// A non-null orderParams[0] means orderHandler has parsed an order. The whole
					// 17-slot array is handed to setIntentTo for SeeDocHintActivity.
					if (orderParams[0] != null) {
						baseMethods.setIntentTo(IndexActivity.this,
								SeeDocHintActivity.class, false, IndexActivity.this,
								orderParams);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						break;
					} else {
						Toast.makeText(IndexActivity.this, "您还没有未完成的订单",
								Toast.LENGTH_SHORT).show();
						break;
					}
				case 5:
					// Here getOn() == 1 means logged in, the reverse of the test used in items 1,
					// 3 and 4. Anything else goes to login for result code 0.
					if (myApp.getOn() == 1) {
						if (Integer.parseInt(myApp.getUserInfo().getPack()) < 3) {
							Toast.makeText(SuperActivity.context, "用药提醒为5元套餐，请更新套餐后使用", 0)
									.show();

							break;
						}

						openActivity(MedicineRemindActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(IndexActivity.this,
								LoginActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						startActivityForResult(intent, 0);
					}
					break;
				case 6:

					if (!isHasNetWork) {
						Toast.makeText(IndexActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					if (myApp.getOn() == 1) {
						if (Integer.parseInt(myApp.getUserInfo().getPack()) < 3) {
							Toast.makeText(SuperActivity.context, "医生提醒为5元套餐，请更新套餐后使用", 0)
									.show();

							break;
						}

						openActivity(DocAnswerActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					} else {
						Intent intent = new Intent(IndexActivity.this,
								LoginActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						startActivityForResult(intent, 0);
					}
					break;
				case 7:

					if (!isHasNetWork) {
						Toast.makeText(IndexActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT)
								.show();
						break;
					}

					openActivity(VipWelfareActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					openActivity(HealthNewsActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 1:
					openActivity(HealthClassActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				case 2:
					openActivity(HealthTieshiActivity.class);
					IndexActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					break;
				}
			}
		});

	}

	/**
	 * mRequestRunnable is shared between calls, and a new Thread is started on every call. A type
	 * that is neither 0 nor 1 reuses whatever runnable was built last. If none was built yet, the
	 * Thread has a null target and its run does nothing.
	 */
	private void startRunnable(int type) {
		if (type == 0)
			mRequestRunnable = new RequestGetRunnable(AppConstants.URL_JK_ZX, "",
					myApp, mHandler);
		else if (type == 1)
			mRequestRunnable = new RequestGetRunnable(AppConstants.URL_ORDER,
					"op=8", myApp, orderHandler);

		// Any other type re-runs the previously created request
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though the request
	 * thread sends the message. The progress bar is closed for every message, before the switch.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 如果消息来自子线程
			baseMethods.closeProgressBar();
			switch (msg.what) {
			// Code 128 carries the response string. JSONUtil extracts the "title" and "ts" values
			// as parallel arrays, and the adapter is given texts.length so the row count follows
			// the response.
			case 128: {
				String res = (String) msg.obj;
				texts = JSONUtil.toJSONString(res, "title");
				times = JSONUtil.toJSONString(res, "ts");
				mHealthInfoAdapter.setmTexts(texts.length, texts, times);
				mHealthInfoAdapter.notifyDataSetChanged();
				break;
			}
			case 256: {// 响应超时
				Toast.makeText(IndexActivity.this, "请求超时", Toast.LENGTH_LONG)
						.show();
				break;
			}
			}
		}
	};

	final Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 如果消息来自子线程
			switch (msg.what) {
			// Only code 128 is handled; other codes are ignored without a toast.
			case 128: {
				NewOrderBean order;
				String res = (String) msg.obj;
				// A response starting with '0' means there is no order, and orderParams keeps its
				// previous contents. An empty response would make charAt(0) throw
				// StringIndexOutOfBoundsException.
				if (res.charAt(0) == '0') // 没有订单
					;
				else {
					order = JSONArray.parseObject(res, NewOrderBean.class);
					// toStrings writes into the existing orderParams array and returns that same
					// array, so this assignment keeps the same reference.
					orderParams = toStrings(order);
				}
				break;
			}
			}
		}
	};

	final Handler docHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 如果消息来自子线程
			switch (msg.what) {
			case 128: {
				String str = msg.obj.toString();
				if (str.charAt(0) == '0')
					;
				else {
					PullService.b = 0;
					Txtzixun tXun = JSONArray.parseObject(str, Txtzixun.class);
					docAnswer = toStrings(tXun);
				}

				break;
			}
			}
		}
	};

	private View.OnClickListener adFlipperImageViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Both directions do the same thing: they check the indicator whose index equals the newly
	 * displayed child, which is 0 to 4. This keeps the dots in step with the flipper.
	 */
	private NotifiableViewFlipper.OnFlipperListener adFlipListener = new NotifiableViewFlipper.OnFlipperListener() {
		@Override
		public void onShowPrevious(final NotifiableViewFlipper flipper) {
			adPointRadioGroup.check(AD_POINT_IDS[flipper.getDisplayedChild()]);
		}

		@Override
		public void onShowNext(final NotifiableViewFlipper flipper) {
			adPointRadioGroup.check(AD_POINT_IDS[flipper.getDisplayedChild()]);
		}
	};

	private ImageView[] adFlipperImageViews;

	private int[] adIds = { R.drawable.message_news_img,
			R.drawable.message_news_img1, R.drawable.make_order_img,
			R.drawable.message_news_img, R.drawable.message_news_img1 };

	/**
	 * Builds AD_FLIPPER_COUNT pages, page i showing adIds[i], and keeps them in
	 * adFlipperImageViews in flipper order.
	 */
	private void addAdFlipperImageViews() {
		adFlipperImageViews = new ImageView[AD_FLIPPER_COUNT];
		for (int i = 0; i < AD_FLIPPER_COUNT; ++i) {
			ImageView imageView = makeAdFlipperImageView();
			imageView.setImageResource(adIds[i]);
			imageView.setOnClickListener(adFlipperImageViewListener);
			adFlipperImageViews[i] = imageView;
			adViewFlipper.addView(imageView);
		}
	}

	private ImageView makeAdFlipperImageView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.parseColor("#F7F5F2"));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// FrameLayout params with MATCH_PARENT make each page fill the flipper.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	private int[] images = { R.drawable.button_yygh, R.drawable.button_zsyy,
			R.drawable.button_zsyd };

	private void createGrid(GridLayout gl, final int[] image) {
		for (int i = 0; i < image.length; i++) {
			final ImageView iv = new ImageView(this);
			GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
			// Computes one column unit from a four-column layout with 40 dp reserved for margins.
			// For example, if px2dip turns screen_w into 360, the unit is (360 - 40) / 4 = 80 dp,
			// and if dip2px gives 240 px back, tile 0 is 480 by 440 and tiles 1 and 2 are 480 by
			// 220. The 40 and 20 are subtracted in pixels, not dp.
			int dp_width = (SystemMethods.px2dip(mContext, screen_w) - 40) / 4;
			int px_width = SystemMethods.dip2px(mContext, dp_width);
			// Tile 0 spans rows 0-1 and columns 0-1. Tiles 1 and 2 each take one row (0 and 1)
			// across columns 2-3, so the grid forms a large square with two stacked strips to its
			// right.
			if (i == 0) {
				gridParam.rowSpec = GridLayout.spec(0, 2);
				gridParam.columnSpec = GridLayout.spec(0, 2);
				gridParam.width = px_width * 2;
				gridParam.height = px_width * 2 - 40;
				iv.setBackgroundResource(R.drawable.boder_common_click);
			}
			if (i == 1) {
				gridParam.rowSpec = GridLayout.spec(i - 1, 1);
				gridParam.columnSpec = GridLayout.spec(2, 2);
				gridParam.width = px_width * 2;
				gridParam.height = px_width - 20;
				iv.setBackgroundResource(R.drawable.boder_except_left_click);
			}
			if (i == 2) {
				gridParam.rowSpec = GridLayout.spec(i - 1, 1);
				gridParam.columnSpec = GridLayout.spec(2, 2);
				gridParam.width = px_width * 2;
				gridParam.height = px_width - 20;
				iv.setBackgroundResource(R.drawable.boder_right_bottom_click);
			}
			iv.setLayoutParams(gridParam);
			iv.setImageResource(image[i]);
			// Copies the loop index into a final local so each click listener keeps its own tile
			// number.
			final int tag = i;
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (tag) {
					case 0:
						openActivity(MakeOrderRegActivity.class);
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 1:
						if (myApp.getOn() == 0)
							openActivity(LoginActivity.class);
						else {
							// "> 2" is the same cutoff as "< 3" elsewhere: package level 3 or more
							// is needed. As in the reminder grid, getPack() must parse as an int.
							if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2)
								openActivity(HandHospitalActivity.class);
							else {
								Toast.makeText(IndexActivity.this,
										"智慧医院为5元套餐，请更新套餐后使用", 0).show();
								break;
							}
						}
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 2:
						if (myApp.getOn() == 0)
							openActivity(LoginActivity.class);
						else {
							if (Integer.parseInt(myApp.getUserInfo().getPack()) > 2)
								openActivity(HandDrugShopActivity.class);
							else {
								Toast.makeText(IndexActivity.this,
										"智慧药房为5元套餐，请更新套餐后使用", 0).show();
								break;
							}
						}
						IndexActivity.this.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						break;
					// Only reached if createGrid receives more than three images.
					default:
						Toast.makeText(IndexActivity.this, "系统错误，稍后重试", Toast.LENGTH_SHORT)
								.show();
					}
				}

			});
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gl.addView(iv);
		}

	}

	/**
	 * Maps the order bean into fixed positions, 0 to 16, and the array is passed on to
	 * SeeDocHintActivity by position. Reordering these lines therefore changes what each slot
	 * holds for the receiver. Slot 0, the id, is also the "order exists" flag tested in the
	 * reminder grid.
	 */
	private String[] toStrings(NewOrderBean order) {
		orderParams[0] = order.getId();
		orderParams[1] = order.getJzhsj();
		orderParams[2] = order.getExpert();
		orderParams[3] = order.getHospital();
		orderParams[4] = order.getHosdept();
		orderParams[5] = order.getState();
		orderParams[6] = order.getTime();
		orderParams[7] = order.getPlace();
		orderParams[8] = order.getXuhao();
		orderParams[9] = order.getRemind();
		orderParams[10] = order.getContent();
		Log.d("content_1", "remind:" + order.getRemind() + " content:"
				+ order.getContent());
		orderParams[11] = order.getIllinfo();
		orderParams[12] = order.getPress();
		orderParams[13] = order.getSugar();
		orderParams[14] = order.getTemper();
		orderParams[15] = order.getHighw();
		orderParams[16] = order.getFlag();
		return orderParams;
	}

	private String[] toStrings(Txtzixun tXun) {
		docAnswer[0] = tXun.getId();
		docAnswer[1] = tXun.getUserid();
		docAnswer[2] = tXun.getExpert();
		docAnswer[3] = tXun.getTitle();
		docAnswer[4] = tXun.getGender() + "";
		docAnswer[5] = tXun.getAge() + "";
		docAnswer[6] = tXun.getArea();

		docAnswer[7] = tXun.getSicktime();
		docAnswer[8] = tXun.getDrugused();
		docAnswer[9] = tXun.getReport();
		docAnswer[10] = tXun.getProblem();
		docAnswer[11] = tXun.getAnswer();
		docAnswer[12] = tXun.getState() + "";
		docAnswer[13] = tXun.getTs();
		docAnswer[14] = tXun.getEts();
		return docAnswer;
	}

	private void logout() {
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil.httpGet(AppConstants.IP + "login.gl?op=" + 0, "",
							myApp);
					Message msg = new Message();
					msg.what = 128;
					lHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 256;
					lHandler.sendMessage(msg);
					Log.e("退出出错", e + "");
				}
			}
		});
		mThread.start();
	}

	// 退出处理
	final Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			baseMethods.closeProgressBar();
			myApp.setOn(0);
			BackActivity();
			SuperActivity.context.finish();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode)
			exitApp(this);
		return false;
	}

	/**
	 * Double-press exit. If the last toast was more than 2000 ms ago, it shows the toast again and
	 * records the time; otherwise it calls BackActivity and finishes. For example, a press at t =
	 * 10000 shows the toast, a press at 11500 (1500 ms later) exits, but a press at 12500 (2500 ms
	 * later) would show the toast again.
	 */
	private void exitApp(Activity context) {
		if ((System.currentTimeMillis() - exitTime) > 2 * 1000) {
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			BackActivity();
			context.finish();
		}
	}

}
