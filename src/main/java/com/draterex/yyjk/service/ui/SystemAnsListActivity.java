/*
 * Loads the user's feedback items with one GET of zxindex.gl and shows each one as a title with
 * its time and reply state. Row clicks and the right title button both open SystemAnswerActivity
 * with a nine-string params array. mHandler runs on the main thread, hides the progress bar, and
 * fills list and the adapter together, so a row's position indexes the matching item.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.AppAdvise;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明：我的历史意见反馈及系统回复列表。点一条在 SystemAnswerActivity 中显示；
 * 标题栏右按钮回到 SystemAnswerActivity（带入的那条，没有则最新一条）。
 */
public class SystemAnsListActivity extends SuperActivity {

	private TitleBarView titleBar;
	private ListView mListView;
	private BaseMethods mBaseMethods = new BaseMethods();
	private MyApp myApp;
	/**
	 * Empty until the reply arrives, then replaced whole by the parsed array; rows are built in
	 * the same order, so list.get(position) matches the tapped row.
	 */
	private List<AppAdvise> list = new ArrayList<AppAdvise>();
	/** SystemAnswerActivity 带来的那条回复（9项，可能全为 null） */
	private String[] params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_answer_history_view);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.system_answer_listview);
		myApp = (MyApp) getApplication();
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.change_btn);
		titleBar.setTitleText(R.string.doc_answer_histroy);
		titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Null when the caller passes no "id" array.
		params = getIntent().getStringArrayExtra("id");
		responseClick();
		mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
		// Only page 1 is asked for; mHandler closes the progress bar shown above on any message.
		new Thread(new RequestGetRunnable(AppConstants.IP + "zxindex.gl", "op=a&p=1", myApp, mHandler)).start();
	}

	private void responseClick() {
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The carried item is passed on only if its first entry is set; otherwise flag "0"
				// is sent instead.
				if (params != null && params[0] != null) {
					bundle.putStringArray("params", params);
				} else {
					bundle.putString("flag", "0");
				}
				mBaseMethods.setIntentTo(SystemAnsListActivity.this, SystemAnswerActivity.class, true,
						SystemAnsListActivity.this, bundle);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppAdvise aa = list.get(position);
				Bundle bundle = new Bundle();
				// 与 SystemAnswerActivity.toStrings 的顺序相同
				bundle.putStringArray("params", new String[] { aa.getId(), aa.getAppid(), aa.getTitle(),
						aa.getAdvise(), aa.getAnswer(), aa.getUserid(), aa.getState() + "", aa.getTs(), aa.getSts() });
				mBaseMethods.setIntentTo(SystemAnsListActivity.this, SystemAnswerActivity.class, true,
						SystemAnsListActivity.this, bundle);
			}
		});
	}

	/**
	 * 128：JSON数组，或以'0'开头表示没有记录；256：请求超时
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			case 0x80:
				String str = msg.obj.toString();
				// An empty body or a leading '0' means there is nothing to show, so the alert
				// appears and the list is left as it was.
				if (str.length() == 0 || str.charAt(0) == '0') {
					mBaseMethods.showSystemAlertDialog(SystemAnsListActivity.this, "温馨提示", "您还没有系统回复");
					break;
				}
				list = JSONArray.parseArray(str, AppAdvise.class);
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (AppAdvise aa : list) {
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", aa.getTitle());
					// A non-empty sts marks the item as answered; e.g. sts null or "" gives ts + "
					// 未回复".
					boolean answered = aa.getSts() != null && !aa.getSts().equals("");
					row.put("time", aa.getTs() + (answered ? "  已回复" : "  未回复"));
					rows.add(row);
				}
				// simple_list_item_2 puts the title in text1 and the time-and-state line in text2.
				mListView.setAdapter(new SimpleAdapter(SystemAnsListActivity.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "title", "time" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
				break;
			case 0x100:
				// After a timeout, any list already shown is left as it is.
				Toast.makeText(SystemAnsListActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
