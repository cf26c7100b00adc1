package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.beans.ZixunDetail;
import com.draterex.yyjk.db.ZixunIUDS;
import com.draterex.yyjk.service.adapter.TxtZixunNewAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与名医的文字咨询（聊天）。Extras: "docId", "docName" (a CharSequence from FamousDocDetailActivity,
 * a String from DocAnswerActivity), and "flag" = "1" with "id" to open that consultation.
 * Without "flag" the newest local consultation with this doctor is opened. The messages shown
 * are those kept in ZixunIUDS; on opening and after each question they are fetched again with
 * zindex.gl op=5. The title button "记录" picks another consultation (TxtHisActivity); sending
 * while there is no consultation yet starts one (TxtZixunFirstActivity).
 */
public class TxtZixunActivityNew extends SuperActivity {
	private TitleBarView titleBar;
	private ListView mListView;
	private EditText msg_edit;
	private Button send;
	private MyApp myApp;
	private BaseMethods mBaseMethods = new BaseMethods();
	private ZixunIUDS zi = new ZixunIUDS(this);
	private List<ZixunDetail> list = new ArrayList<ZixunDetail>();
	private RequestRunnable mRequestRunnable;
	private Map<String, String> map;
	private String docId;
	private String docName;
	/**
	 * 当前咨询的id；null 表示还没有向该医生咨询过
	 */
	private String zxId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApp) getApplication();
		if (myApp.getOn() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.txt_zixun_new_view);
			initCompant();
			initTitleView();
			setInitData();
			responseClick();
		}
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.zixun_msg_list);
		msg_edit = (EditText) findViewById(R.id.zixun_msg_edit);
		send = (Button) findViewById(R.id.zixun_msg_send);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightText("记录");
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);
	}

	private void setInitData() {
		docId = getIntent().getStringExtra("docId");
		CharSequence name = getIntent().getCharSequenceExtra("docName");
		docName = name == null ? "" : name.toString();
		titleBar.setTitleStringText(docName + " 医生");
		if ("1".equals(getIntent().getStringExtra("flag"))) {
			zxId = getIntent().getStringExtra("id");
		} else {
			List<Zixun> zxs = zi.load(myApp.getUserInfo().getId(), docId);
			if (zxs.size() > 0) {
				zxId = zxs.get(0).getId();
			}
		}
		showList();
		refresh();
	}

	private void responseClick() {
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = msg_edit.getText().toString();
				if (zxId == null) {
					// No consultation with this doctor yet: the typed text becomes its description.
					Intent intent = new Intent(TxtZixunActivityNew.this, TxtZixunFirstActivity.class);
					intent.putExtra("doc", docId);
					intent.putExtra("content", text);
					startActivityForResult(intent, 1);
				} else if ("".equals(text.trim())) {
					Toast.makeText(TxtZixunActivityNew.this, "请输入咨询内容", Toast.LENGTH_SHORT).show();
				} else {
					map = new HashMap<String, String>();
					map.put("pid", zxId);
					map.put("type", "0");
					map.put("answer", text);
					mBaseMethods.showProgressBar(TxtZixunActivityNew.this, "发送中，请稍后...");
					startRunnable(0);
				}
			}
		});
	}

	/**
	 * 显示本地保存的当前咨询的消息
	 */
	private void showList() {
		list = zxId == null ? new ArrayList<ZixunDetail>() : zi.loadDetail(zxId);
		mListView.setAdapter(new TxtZixunNewAdapter(this, list, docName));
		mListView.setSelection(list.size() - 1);
	}

	/**
	 * 从服务器取回当前咨询的消息（包括医生的回复）
	 */
	private void refresh() {
		if (zxId != null) {
			map = new HashMap<String, String>();
			map.put("isdoc", "0");
			map.put("ids", zxId);
			startRunnable(1);
		}
	}

	/**
	 * 0 sends the question in map (zindex.gl op=4), 1 fetches the messages of the ids in map
	 * (zindex.gl op=5).
	 */
	private void startRunnable(int type) {
		if (type == 0) {
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "zindex.gl?op=4", map, myApp, mHandler);
		} else {
			mRequestRunnable = new RequestRunnable(AppConstants.IP + "zindex.gl?op=5", map, myApp, lHandler);
		}
		Thread mThread = new Thread(mRequestRunnable);
		mThread.start();
	}

	/**
	 * Reply to a question: JSON {result, msg}; result "0" means refused and msg is shown.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
				case 0x80:
					JSONObject json = JSONObject.parseObject(msg.obj.toString());
					if ("0".equals(json.getString("result"))) {
						Toast.makeText(TxtZixunActivityNew.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						msg_edit.setText("");
						refresh();
					}
					break;
				case 0x100:
					Toast.makeText(TxtZixunActivityNew.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Messages of the consultation: JSON {result, msg, zx: [{id, pid, type, fromdoc, answer,
	 * state, ts}]}, saved to ZixunIUDS and then shown.
	 */
	final Handler lHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x80:
					JSONObject json = JSONObject.parseObject(msg.obj.toString());
					if ("0".equals(json.getString("result"))) {
						Toast.makeText(TxtZixunActivityNew.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						JSONArray ja = JSONArray.parseArray(json.getString("zx"));
						for (int i = 0; i < ja.size(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							ZixunDetail zd = new ZixunDetail();
							zd.setId(jo.getString("id"));
							zd.setPid(jo.getString("pid"));
							zd.setType(jo.getInteger("type"));
							zd.setFromdoc(jo.getInteger("fromdoc"));
							zd.setAnswer(jo.getString("answer"));
							zd.setState(jo.getInteger("state"));
							zd.setTs(jo.getString("ts"));
							zi.save(zd);
						}
						showList();
					}
					break;
				case 0x100:
					Toast.makeText(TxtZixunActivityNew.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 0: back from TxtHisActivity, "tag" is the index of the picked consultation in
	 * ZixunIUDS.load(uid, docId) (no "tag" means back, and the current one stays unless it was
	 * deleted there). 1: TxtZixunFirstActivity answers -2 once the new consultation is saved; it is
	 * the newest.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Zixun> zxs = zi.load(myApp.getUserInfo().getId(), docId);
		if (requestCode == 0) {
			if (data != null && data.hasExtra("tag")) {
				zxId = zxs.get(data.getIntExtra("tag", 0)).getId();
			} else {
				String current = zxId;
				zxId = zxs.size() > 0 ? zxs.get(0).getId() : null;
				for (Zixun zx : zxs) {
					if (zx.getId().equals(current)) {
						zxId = current;
					}
				}
			}
		} else if (requestCode == 1 && resultCode == -2) {
			zxId = zxs.get(0).getId();
			msg_edit.setText("");
		}
		showList();
		refresh();
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/** TitleBarView（标题栏）事件：右按钮，咨询记录 **/
	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(TxtZixunActivityNew.this, TxtHisActivity.class);
			intent.putExtra("doc", docId);
			startActivityForResult(intent, 0);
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
