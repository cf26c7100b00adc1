package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 向一位名医发起新的文字咨询。Extra "doc" is the doctor id ("content" optionally prefills the
 * description). The consultation is created on the server (zindex.gl op=3), saved to ZixunIUDS,
 * and the screen finishes with result -2, on which the caller reloads its consultations.
 */
public class TxtZixunFirstActivity extends SuperActivity {
	private TitleBarView titleBar;
	private RadioButton man;
	private EditText age, descpt;
	private Button submit;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private ZixunIUDS zi = new ZixunIUDS(this);
	private RequestRunnable mRequestRunnable;
	private String doc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_zixun_first_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		man = (RadioButton) findViewById(R.id.first_gender_man);
		age = (EditText) findViewById(R.id.first_age);
		descpt = (EditText) findViewById(R.id.first_descpt);
		submit = (Button) findViewById(R.id.first_submit);
		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.zx_text);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		doc = getIntent().getStringExtra("doc");
		descpt.setText(getIntent().getStringExtra("content"));
	}

	private void responseClick() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAge = age.getText().toString();
				String strDescpt = descpt.getText().toString();
				if (!strAge.matches("^[0-9]+$")) {
					Toast.makeText(TxtZixunFirstActivity.this, "请输入年龄（数字）", Toast.LENGTH_SHORT).show();
				} else if ("".equals(strDescpt.trim())) {
					Toast.makeText(TxtZixunFirstActivity.this, "请填写病情描述", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("eid", doc);
					map.put("gender", man.isChecked() ? "1" : "0");
					map.put("age", strAge);
					map.put("descpt", strDescpt);
					mBaseMethods.showProgressBar(TxtZixunFirstActivity.this, "提交中，请稍后...");
					mRequestRunnable = new RequestRunnable(AppConstants.IP + "zindex.gl?op=3", map, myApp, mHandler);
					Thread mThread = new Thread(mRequestRunnable);
					mThread.start();
				}
			}
		});
	}

	/**
	 * Reply: JSON {result, msg, zx: {id, gender, age, type, descpt, image, expert, userid, ename,
	 * ts}} (the keys of the consultation list op=7); result "0" means refused and msg is shown.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
				case 0x80:
					JSONObject json = JSONObject.parseObject(msg.obj.toString());
					if ("0".equals(json.getString("result"))) {
						Toast.makeText(TxtZixunFirstActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						JSONObject jo = json.getJSONObject("zx");
						Zixun zx = new Zixun();
						zx.setId(jo.getString("id"));
						zx.setSex(jo.getInteger("gender"));
						zx.setAge(jo.getInteger("age"));
						zx.setLx(jo.getInteger("type"));
						zx.setContent(jo.getString("descpt"));
						zx.setImg(jo.getString("image"));
						zx.setEid(jo.getString("expert"));
						zx.setUid(jo.getString("userid"));
						zx.setUname(jo.getString("ename"));
						zx.setTs(jo.getString("ts"));
						zi.save(zx);
						setResult(-2);
						finish();
					}
					break;
				case 0x100:
					Toast.makeText(TxtZixunFirstActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
