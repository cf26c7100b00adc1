/*
 * Lists pain entries for one body part: initTitleView reads the part id, name and view key from
 * the "bundle" extra, then setInitData queries DiseaseDB with them on a worker thread. mHandler
 * receives what 1 with the list to show, or what 0 to close the screen with a toast. Tapping an
 * entry opens GuideStepActivity with that entry's id.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.draterex.yyjk.beans.GuidePain;
import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.adapter.Guide_PainAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 指导医师(疼痛列表)
 */
public class GuidePainActivity extends SuperActivity {

	private Guide_PainAdapter mAdapter = null;
	private ListView mListView = null;
	private TitleBarView titleBar;
	
	private Intent intent = null;
	private List<GuidePain> list = null;
	private String id = null;
	private String dase;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 0 is posted when the query throws IllegalArgumentException; any other value is
			// ignored.
			switch (msg.what) {
			case 0:
				finish();
				Toast.makeText(GuidePainActivity.this, "数据库信息不全", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<GuidePain> painList = (List<GuidePain>) msg.obj;
				mAdapter = new Guide_PainAdapter(GuidePainActivity.this, painList);
				mListView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_pain_view);
		initCompant();
		// initTitleView has to run before setInitData, because the worker thread reads the id and
		// dase fields it sets.
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.guide_pain__lisview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// Expects the "bundle" extra put in by GuideDocTriageActivity, holding bodyid, bodyName
		// and dase.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		id = bundle.getString("bodyid");
		dase = bundle.getString("dase");
		String name = bundle.getString("bodyName");
		titleBar.setTitleStringText(name);

		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				DiseaseDB db = new DiseaseDB(GuidePainActivity.this);
				try {
					// dase picks the body view and id the part; the list field is shared with the
					// click listener.
					list = db.getGuidePain(dase, id);
					message.obj = list;
					message.what = 1;
					mHandler.sendMessage(message);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					message.what = 0;
					mHandler.sendMessage(message);
				}
			}
		});
		thread.start();
	}

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(GuidePainActivity.this,
						GuideStepActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The tapped entry's id is passed as the "painid" extra, read from the same list
				// field the adapter was built from.
				intent.putExtra("painid", list.get(position).getId());
				startActivity(intent);
			}
		});

	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes the screen and the event still reaches super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
