/*
 * Shows a disease that is fetched from the server by its ID, using the same layout and title bar
 * as DiseaseDetailActivity. setInitData reads the ID, sets the collect icon from CollectDB
 * category "4" and starts a RequestGetRunnable. mHandler parses the JSON reply with Gson into
 * dBean and fills the views. diseaseName is set only by that reply, so collecting works only after
 * the data has arrived.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.beans.DiseaseBean;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.Tool;

import java.util.Date;

public class DiseaseDetailCollectActivity extends SuperActivity {
	private TitleBarView titleBar;
	/* 操作控件 */
	private TextView name_tv = null;
	private TextView symptom_tv = null;
	private TextView desc_tv = null;
	private TextView cure_tv = null;
	private TextView prevent_tv = null;
	private TextView depts_tv = null;
	private TextView diagnose_tv = null;

	/* 疾病详细内容 */
	private DiseaseBean dBean = new DiseaseBean();

	/* 收藏标志 */
	private boolean flag = false;

	/* 疾病名字 */
	private String diseaseName;

	/* 疾病ID */
	private String diseaseId;

	/* 请求数据 */
	private RequestGetRunnable requestGetRunnable;

	/* 数据库操作对象 */
	private CollectDB data = new CollectDB(this);

	private MyApp myApp;

	/**
	 * 主线程handler，用于处理网络请求返回的数据
	 */
	private Handler mHandler = new Handler() {
		// The Handler is built as a field initializer, so it runs on the main thread's looper and
		// may update views. This screen shows no progress bar, so there is none to close.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A 128 message must carry the reply string in obj. 256 is reported as a timeout, and
			// any other code as an unknown error.
			if (msg.what == 128) {
				String res = (String) msg.obj;
				// A reply starting with '0' is shown as a toast. replace removes every '0'
				// character, not only the first: "0未找到" shows "未找到", and "0第10条" shows "第1条".
				if (res.charAt(0) == '0') {
					Toast.makeText(DiseaseDetailCollectActivity.this,
							res.replace("0", ""), Toast.LENGTH_SHORT).show();
				} else {
					Gson mGson = new Gson();
					// Each text field is trimmed, and a missing one is shown as empty.
					dBean = mGson.fromJson(res, DiseaseBean.class);
					// This is the only place diseaseName is set, and until it runs the collect
					// button refuses to save.
					diseaseName = Tool.trim(dBean.getName());
					name_tv.setText(diseaseName);
					diagnose_tv.setText(Tool.trim(dBean.getDiagnose()));
					desc_tv.setText(Tool.trim(dBean.getDescription()));
					symptom_tv.setText(Tool.trim(dBean.getSymptom()));
					cure_tv.setText(Tool.trim(dBean.getCure()));
					prevent_tv.setText(Tool.trim(dBean.getPrevent()));
					depts_tv.setText(Tool.trim(dBean.getDepts()));
				}
			} else if (msg.what == 256) {
				Toast.makeText(DiseaseDetailCollectActivity.this, "网络超时",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DiseaseDetailCollectActivity.this, "未知错误",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	/**
	 * 控件初始化
	 */
	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		name_tv = (TextView) findViewById(R.id.disease_detail_name);
		symptom_tv = (TextView) findViewById(R.id.disease_detail_symptom);
		desc_tv = (TextView) findViewById(R.id.disease_detail_description);
		cure_tv = (TextView) findViewById(R.id.disease_detail_cure);
		prevent_tv = (TextView) findViewById(R.id.disease_detail_prevent);
		depts_tv = (TextView) findViewById(R.id.disease_detail_depts);
		diagnose_tv = (TextView) findViewById(R.id.disease_detail_diagnose);

		// myApp is handed to RequestGetRunnable in setInitData, so it must be assigned before that
		// call.
		myApp = (MyApp) getApplication();
	}

	/**
	 * 自定义标题栏控件初始化
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
		titleBar.setTitleText(R.string.disease_info);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 设置初始数据
	 */
	private void setInitData() {
		Bundle bundle = this.getIntent().getExtras();
		// Only the "diseaseId" extra is read; this intent does not carry a bean.
		diseaseId = bundle.getString("diseaseId");

		/* 根据疾病ID将是否收藏填充收藏按钮 */
		flag = data.get(diseaseId, "4");
		// Only the not-collected icon is set; a collected disease keeps the drawable from
		// initTitleView.
		if (flag != true) {
			titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		}

		// 联网
		requestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_DISEASE_DETAIL, "id=" + diseaseId, myApp,
				mHandler);
		// The query is sent as "id=<id>" to URL_NY_DISEASE_DETAIL; for example, ID 37 gives
		// "id=37". The thread reports back only through mHandler.
		Thread thread = new Thread(requestGetRunnable);
		thread.start();
	}

	/**
	 * 操作控件的事件处理
	 */
	private void responseClick() {
		/* 收藏、取消收藏按钮 */
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == false) {
					// Before the reply is parsed diseaseName is null, so a click at that point
					// shows the failure toast and writes nothing.
					if (diseaseName != null && !diseaseName.equals("")) {
						try {
							Date date = new Date();
							// The disease is saved with category "4" and an empty last argument,
							// as DiseaseDetailActivity does, so both screens read the same
							// collected state for a given ID.
							data.save(diseaseId, diseaseName, "4", date, "");
							Toast.makeText(DiseaseDetailCollectActivity.this,
									"收藏成功", Toast.LENGTH_SHORT).show();
							titleBar.setBtnRightSize(R.drawable.collect_true,
									24);
							flag = true;
						} catch (Exception e) {
							e.getStackTrace();
							Toast.makeText(DiseaseDetailCollectActivity.this,
									"收藏失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(DiseaseDetailCollectActivity.this,
								"收藏失败", Toast.LENGTH_SHORT).show();
					}
				} else if (flag == true) {
					try {
						// flag and the icon flip only if delete returns without throwing.
						data.delect(diseaseId, "4");
						Toast.makeText(DiseaseDetailCollectActivity.this,
								"取消收藏成功", Toast.LENGTH_SHORT).show();
						titleBar.setBtnRightSize(R.drawable.collect_false, 24);
						flag = false;
					} catch (Exception e) {
						e.getStackTrace();
						Toast.makeText(DiseaseDetailCollectActivity.this,
								"取消收藏失败", Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes the screen and still passes the key to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
