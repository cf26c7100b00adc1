/*
 * Displays one health consultation record, passed in as the string array extra "id", and loads its
 * report image from the server. setInitData fills the text fields from fixed array positions and
 * shows a progress dialog. It then starts an ImageRunnable on a worker thread, using element 6 as
 * the report key. mHandler receives either a Bitmap (what 128) or a timeout (256) and closes the
 * dialog in both cases.
 */
package com.draterex.yyjk.service.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 健康咨询记录的详情界面
 * 
 * @packageName com.draterex.yyjk.service.ui
 */
public class HealthZxDetailsActivity extends SuperActivity {
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods(this);
	private TextView title, gender, age, area, sicktime, drug, problem, etime, expert;
	private ImageView report;
	private TitleBarView titleBar;
	/**
	 * Positions 0 to 9 are read: 0 to 5 and 7 to 9 go to text views, and 6 is only the report key
	 * for the image request. The extra must therefore hold at least ten elements, or setInitData
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String[] ids;

	private ImageRunnable mImageRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_zixun_record_details_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);

		title = (TextView) findViewById(R.id.zx_title);
		gender = (TextView) findViewById(R.id.zx_gender);
		age = (TextView) findViewById(R.id.zx_age);
		area = (TextView) findViewById(R.id.zx_area);
		sicktime = (TextView) findViewById(R.id.zx_sicktime);
		drug = (TextView) findViewById(R.id.zx_drug);
		report = (ImageView) findViewById(R.id.zx_report);
		problem = (TextView) findViewById(R.id.zx_problem);
		expert = (TextView) findViewById(R.id.zx_expert);
		etime = (TextView) findViewById(R.id.zx_etime);

		myApp = (MyApp) getApplication();
	}

	private void setInitData() {
		ids = getIntent().getStringArrayExtra("id");
		title.setText(ids[0]);
		gender.setText(ids[1]);
		age.setText(ids[2]);
		area.setText(ids[3]);
		sicktime.setText(ids[4]);
		drug.setText(ids[5]);
		mBaseMethods.showProgressBar(this, "加载检查报告中...");
		// The result is delivered through mHandler on the UI thread, so it is handled only after
		// setInitData has set the remaining fields.
		startRunnable(0);
		expert.setText(ids[7]);
		problem.setText(ids[8]);
		etime.setText(ids[9]);
	}

	private void responseClick() {
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.zx_text_2);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Closing the dialog before the switch means any message, including an unhandled code,
			// ends the loading indicator.
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 128:
				mBitmap = (Bitmap) msg.obj;
				report.setImageBitmap(mBitmap);
				break;
			case 256:
				Toast.makeText(HealthZxDetailsActivity.this, "加载超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Holds the last bitmap received; it is assigned only in the handler.
	 */
	private Bitmap mBitmap;

	private void startRunnable(int type) {

		// For ids[6] = "r1", the runnable is given the base address plus "zxindex.gl?op=g" and the
		// parameter "report=r1". Any other type reruns the previous runnable.
		if (type == 0) {// 重新加载数据
			mImageRunnable = new ImageRunnable(mHandler, AppConstants.IP
					+ "zxindex.gl?op=g", "report=" + ids[6], myApp);

		}

		Thread thread = new Thread(mImageRunnable);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still reaches the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
