/*
 * Lists body parts for triage: onCreate starts a worker thread that reads them from DiseaseDB, and
 * mHandler attaches the result to the list on the UI thread. Tapping a part opens
 * GuidePainActivity with that part's id, name and a view key built from AppConstants.sex. The
 * title back button and the back key both finish this screen.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draterex.yyjk.beans.GuideBody;
import com.draterex.yyjk.db.DiseaseDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.adapter.Guide_BodyAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 指导医师（部位列表）
 */
public class GuideDocTriageActivity extends SuperActivity {

	private Guide_BodyAdapter mAdapter = null;
	private ListView mListView = null;
	private TitleBarView titleBar;
	
	private Intent intent = null;
	private List<GuideBody> list = null;
	/**
	 * Built with the activity on the UI thread, so handleMessage runs there and may touch the list
	 * view; msg.obj carries the list read in setInitData.
	 */
	final Handler mHandler = new Handler() {
		// 重写handleMessage()方法，此方法在UI线程运行
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<GuideBody> doctorList = (List<GuideBody>) msg.obj;
			mAdapter = new Guide_BodyAdapter(GuideDocTriageActivity.this, doctorList);
			mListView.setAdapter(mAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_body_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
		
	}

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(GuideDocTriageActivity.this,GuidePainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// list is filled by the loading thread, so a tap before loading finishes would
				// find it null.
				// GuidePainActivity reads the part from a "bundle" extra; the list holds the front
				// view's parts, of the sex last chosen on the body figure.
				Bundle bundle = new Bundle();
				bundle.putString("bodyid", list.get(position).getId());
				bundle.putString("bodyName", list.get(position).getName());
				// For the literal "女" the key is "womanfront"; any other value, null included,
				// gives "manfront", because equals is called on the literal.
				bundle.putString("dase", ("女".equals(AppConstants.sex) ? "woman" : "man") + "front");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		
	}

	private void setInitData() {
		// The database read runs off the UI thread, and its result reaches the view only through
		// mHandler.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				DiseaseDB diseaseDb = new DiseaseDB(GuideDocTriageActivity.this);
				// Storing the result in the field lets the click listener read the same list the
				// adapter shows.
				list = diseaseDb.getGuideBody();
				message.obj = list;
				mHandler.sendMessage(message);
			}
		});
		thread.start();
	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
	}
	
	private void initTitleView(){
    	titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    	titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
    	titleBar.setTitleText(R.string.select_dease_list);
    	titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
    	
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// finish is called and the event still goes to super.onKeyDown, whose result is
			// returned.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
