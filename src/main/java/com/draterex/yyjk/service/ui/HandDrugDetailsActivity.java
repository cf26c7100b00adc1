/*
 * Shows one drug's details, fetched from the server by the id passed as the first element of the
 * "id" string-array extra. setInitData checks CollectDB for a saved favorite of type "5" and
 * starts a RequestGetRunnable GET request. mHandler receives 256 on timeout or 128 with the
 * response, then fills the text views and stores the name, price and store fields. The title-bar
 * right button adds or removes the favorite, guided by flag. The price, nearby-store and add
 * buttons open other screens with fields that only the response fills in.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.Tool;

import java.util.Date;

public class HandDrugDetailsActivity extends SuperActivity {

	// 公共部分
	private TitleBarView titleBar;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestGetRunnable mRequestGetRunnable;
	private MyApp myApp;
	/**
	 * The price is in hundredths, as mHandler divides it by 100. A value of 0 or less means no
	 * quote, and the price button then only shows a toast.
	 */
	private int price = 0;
	/**
	 * Tracks whether a favorite record exists for this drug and decides which way the collect
	 * button acts.
	 */
	private boolean flag = false;
	private String drugId;// 传过来的药品id
	private String drugName;
	private String storeid;
	private String storename;
	private CollectDB data = new CollectDB(this);
	// 获取属性值
	private TextView name;
	private TextView type;
	private TextView ingredient;
	private TextView use;
	private TextView use_age;
	private TextView demo;
	/**
	 * Holds the "id" extra; only element 0, the drug id, is used.
	 */
	private String[] params;
	// 按钮属性
	private Button btn_money;
	private Button btn_near;
	private Button btn_add;

	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 256 marks a timeout and 128 a finished request; both close the progress bar opened
			// in initCompant.
			switch (msg.what) {
			// 请求超时
			case 256:
				// 关闭等待提示
				mBaseMethods.closeProgressBar();
				// 提示超时错误
				Toast.makeText(HandDrugDetailsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			// 请求成功
			case 128:
				// 关闭等待提示
				mBaseMethods.closeProgressBar();
				// 判断一串数值第一位是否为0,为0则为错误, 不为0,则正确
				if (msg.obj.toString().charAt(0) == '0') {
					// A response starting with '0' is an error, and the text after that character
					// is shown. For example, "0none" shows "none".
					Toast.makeText(HandDrugDetailsActivity.this, msg.obj.toString().substring(1),
							Toast.LENGTH_SHORT).show();

				} else {
					String str = msg.obj.toString();
					// The response is a JSON object, and most of its fields are HTML text rendered
					// with Html.fromHtml.
					JSONObject jsonObject = JSONObject.parseObject(str);
					drugName = Html.fromHtml(jsonObject.getString("name")).toString();
					name.setText(drugName);
					type.setText(Html.fromHtml(jsonObject.getString("drugtypeName")));
					ingredient.setText(Html.fromHtml(jsonObject.getString("ingredient")));
					use.setText(Html.fromHtml(jsonObject.getString("quetion")));
					use_age.setText(Html.fromHtml(jsonObject.getString("useage")));
					demo.setText(Html.fromHtml(jsonObject.getString("memo")));
					price = jsonObject.getInteger("price");
					if (price > 0) {
						// For example, a price of 1250 gives sp 12.5, which Tool.getNumByLast
						// formats with argument 2 before "元起" is added.
						double sp = (double) price * 1.0 / 100.0;
						btn_money.setText(Html.fromHtml(Tool.getNumByLast(sp, 2) + " 元起"));
					} else {
						btn_money.setText("暂无报价");
					}
					// These are kept for the price button, which passes them on to the store
					// screen.
					storeid = jsonObject.getString("storeid");
					storename = jsonObject.getString("drugstore");
				}
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hand_drug_details_view);

		initCompant();// 初始化组件
		initTitleView();// 初始化特殊处理的Titie
		setInitData();// 设置初始化数据
		responseClick();// 监听
	}

	private void initCompant() {
		// 开始加载提示
		mBaseMethods.showProgressBar(HandDrugDetailsActivity.this, "努力加载中，请稍后...");
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		btn_money = (Button) this.findViewById(R.id.drug_money);
		btn_near = (Button) this.findViewById(R.id.drug_near_store);
		btn_add = (Button) this.findViewById(R.id.add_drug);

		name = (TextView) this.findViewById(R.id.drug_name);
		type = (TextView) this.findViewById(R.id.drug_type_name);
		ingredient = (TextView) this.findViewById(R.id.drug_ingredient);
		use = (TextView) this.findViewById(R.id.drug_use);
		use_age = (TextView) this.findViewById(R.id.drug_use_age);
		demo = (TextView) this.findViewById(R.id.drug_demo);
		myApp = (MyApp) getApplication();
	}

	/** 初始化标题 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// The icon starts as the collected one, and setInitData switches it when no record is
		// found.
		titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
		titleBar.setTitleText(R.string.drug_info);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/** 设置初始化数据 */
	private void setInitData() {
		// 获取传入的参数
		params = getIntent().getStringArrayExtra("id");

		// 第一个参数为药品id
		drugId = params[0];

		// 查找数据库
		flag = data.get(drugId, "5");

		// 如果数据库中没有收藏记录
		if (!flag) {
			 // The icon only needs changing when there is no record, because initTitleView already
			 // set the collected one.
			 titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		}

		startRunnable(0);
	}

	/**
	 * 启动请求数据线程
	 * 
	 * @param a
	 *            0为请求数据
	 */
	private void startRunnable(int a) {
		// Only a == 0 starts a request; any other value does nothing.
		if (a == 0) {
			// 启动刷新数据线程
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP + "fmsindex.gl", "op=2&id=" + params[0],
					myApp, mHandler);
			// The request goes to AppConstants.IP plus "fmsindex.gl" with the query "op=2&id=<drug
			// id>", and the result comes back through mHandler.
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}
	}

	/** 点击事件 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/** 响应点击事件 */
	private void responseClick() {

		// 收藏按钮监听
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving needs drugName, which only a successful response sets, so tapping before
				// then shows the failure toast.
				if (!flag) {
					if (drugName != null && !drugName.equals("")) {
						try {
							Date date = new Date();
							// Type "5" is the same key that setInitData checks with get and that
							// the remove branch deletes with.
							data.save(drugId, drugName, "5", date, "");
							Toast.makeText(HandDrugDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							titleBar.setBtnRightSize(R.drawable.collect_true, 24);
							// flag and the icon change only after the save returns without
							// throwing.
							flag = true;
						} catch (Exception e) {
							e.getStackTrace();
							Toast.makeText(HandDrugDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(HandDrugDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}

				} else if (flag) {
					try {
						data.delect(drugId, "5");
						Toast.makeText(HandDrugDetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						titleBar.setBtnRightSize(R.drawable.collect_false, 24);
						flag = false;
					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(HandDrugDetailsActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// 价钱
		btn_money.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// storeid and storename come from the same response that set price, so a price
				// above 0 means they have been filled in.
				if (price > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("storeid", storeid);
					bundle.putString("storename", storename);
					HandDrugDetailsActivity.this.openActivity(HandDrugStoreActivity.class, bundle);
					HandDrugDetailsActivity.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					Toast.makeText(HandDrugDetailsActivity.this, "暂无报价", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 附近的店铺
		btn_near.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putString("drugid", drugId);
				HandDrugDetailsActivity.this.openActivity(HandDrugStoreListActivity.class, mBundle);
				HandDrugDetailsActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		// 添加到家庭药箱
		btn_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// The drug name is passed under "name" for the family kit screen.
				mBundle.putString("name", drugName);
				HandDrugDetailsActivity.this.openActivity(FamilyKitAddActivity.class, mBundle);
				HandDrugDetailsActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The screen is finished, and the key is still passed to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
