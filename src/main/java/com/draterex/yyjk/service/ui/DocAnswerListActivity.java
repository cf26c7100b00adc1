/*
 * Fetches the user's consultation history on a background thread and fills a list once the reply
 * arrives. onCreate binds views, sets up the title bar, then shows a progress bar and starts the
 * request. Results come back as messages to mHandler, which fills the shared list and sets the
 * adapter. The item-click listener reads that same list by position. The right title button
 * forwards the intent's incoming "id" array unchanged to DocAnswerActivity.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.service.adapter.DocAnswerListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the user's earlier consultations; items are loaded once from the server and
 * tapping one opens DocAnswerDetailActivity with that entry's fields.
 */
public class DocAnswerListActivity extends SuperActivity{

	private TitleBarView titleBar;
	private ListView mListView;
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestGetRunnable mRequestGetRunnable;
	private DocAnswerListAdapter mDocAnswerList;
	private MyApp myApp;
	/**
	 * Filled only by mHandler and read by the item-click listener. Rows exist only after the
	 * adapter wraps this list, so a clicked position always matches a list index. Entries are only
	 * appended: each successful response adds its items after any already present.
	 */
	private List<Txtzixun> list = new ArrayList<Txtzixun>();
	/**
	 * Taken from the incoming intent and used only to be passed on by the right title button.
	 */
	private String[] params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_answer_history_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant() {
		titleBar=(TitleBarView) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.system_answer_listview);
		myApp = (MyApp) getApplication();
	}
	
	private void initTitleView(){
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRight(R.drawable.change_btn);
		titleBar.setTitleText(R.string.doc_answer_histroy);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData() {
		// Shown before the request starts; both handler branches close it.
		mBaseMethods.showProgressBar(this, "努力加载中，请稍后...");
		params = this.getIntent().getStringArrayExtra("id");
		this.startRunnable(0);
	}
	
	/**
	 * Only i == 0 builds a new runnable; any other value starts the last built runnable again.
	 */
	private void startRunnable(int i){
		if (i==0) {
			mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP+"zxindex.gl", "op=8&p=1", myApp, mHandler);
		}
		// The request runs off the main thread. mHandler was created with the activity, so its
		// messages are handled back on the main thread where views may be touched.
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}
	//响应点击事件
	private void responseClick() {
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseMethods.setIntentTo(DocAnswerListActivity.this, DocAnswerActivity.class, true,DocAnswerListActivity.this,params);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The order of these fifteen fields is the index contract read by
				// DocAnswerDetailActivity; reordering shifts every value it reads. Numeric fields are
				// turned into strings with +"".
				String[] param =
					{
						list.get(position).getId(),
						list.get(position).getUserid(),
						list.get(position).getExpert(),
						list.get(position).getTitle(),
						list.get(position).getGender()+"",
						list.get(position).getAge()+"",
						list.get(position).getArea(),
						list.get(position).getSicktime(),
						list.get(position).getDrugused(),
						list.get(position).getReport(),
						list.get(position).getProblem(),
						list.get(position).getAnswer(),
						list.get(position).getState()+"",
						list.get(position).getTs(),
						list.get(position).getEts()
					};
				mBaseMethods.setIntentTo(DocAnswerListActivity.this, DocAnswerDetailActivity.class, true,DocAnswerListActivity.this,param);
			}
		});
	}
	
	/**
	 * Message 0x0080 carries the response text in obj. Message 0x0100 is reported to the user as a
	 * request timeout.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0080:
				mBaseMethods.closeProgressBar();
				JSONObject jsonObject;
				// The first character is read without a length check, so an empty response would
				// throw StringIndexOutOfBoundsException.
				String str = msg.obj.toString();
				// a leading '0' marks an error message from the server
				if(str.charAt(0)=='0'){
					// substring(1) removes the marker, so "0abc" shows "abc".
					showAlertDialog(str.substring(1));
				}else{
					try {
						// Any other text must be a whole JSON array. On a JSONException the trace
						// is printed and no adapter is set, so the list stays empty.
						JSONArray jsonArray = new JSONArray(str);
						for(int i=0,size=jsonArray.length();i<size;i++){
							jsonObject=jsonArray.getJSONObject(i);
							// Each object is turned back into text with +"" and mapped by Gson, so
							// JSON keys must match Txtzixun's field names.
							Txtzixun txtzixun =new Gson().fromJson(jsonObject+"",Txtzixun.class);
							list.add(txtzixun);
						}
						// The adapter is built only after every element has parsed.
						mDocAnswerList =new DocAnswerListAdapter(DocAnswerListActivity.this, list);
						mListView.setAdapter(mDocAnswerList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 0x0100:
				mBaseMethods.closeProgressBar();
				Toast.makeText(DocAnswerListActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private View.OnClickListener  OnBtnLeftClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DocAnswerListActivity.this.finish();
		}
	};
	
	private void showAlertDialog(String str){
		 // The only button simply dismisses the dialog; nothing else reacts to it.
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setTitle("温馨提示");
		 builder.setMessage(str);
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		 @Override
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			 }
		 });
		 builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() is called and the key event is still passed to super afterwards.
		if(KeyEvent.KEYCODE_BACK==keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
