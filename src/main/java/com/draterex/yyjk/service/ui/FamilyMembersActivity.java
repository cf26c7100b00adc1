/*
 * Loads a list of family members from the server on a background thread, shows them in a list with
 * expandable rows, and deletes one after a long press and a confirmation. onCreate binds the
 * views, sets up the title bar, starts the list request and attaches the listeners, in that order.
 * Each RequestGetRunnable posts its result to mHandler for a list load or to nHandler for a
 * delete, so list and view changes happen in handleMessage on the main thread. mHandler builds the
 * list, the expanded flags and the adapter, which the click listeners then share, and pos carries
 * the long-pressed row from its listener to nHandler.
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

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.service.adapter.FamilyMembersAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class FamilyMembersActivity extends SuperActivity {
	
	private TitleBarView titleBar;
	private BaseMethods baseMethods = new BaseMethods();
	private ListView mListView = null;//家庭成员列表
	private List<Person> list = null;//家庭成员容器
	private FamilyMembersAdapter fmAdapter;
	private RequestGetRunnable mRequestGetRunnable;
	private MyApp myApp;
	private LoadingView load_view;
	
	/**
	 * One flag per list row, all false after each load, and rebuilt together with the list
	 * whenever a load succeeds.
	 */
	private boolean[] expanded;
	/**
	 * Row index of the last long press, -1 until one happens; nHandler removes this row when the
	 * server reports a successful delete.
	 */
	private int pos = -1;
	
	/**
	 * Handles the list load. A message with what 128 carries the response string in obj: a leading
	 * '0' means the rest is a message for the loading view, so "0abc" shows "abc"; anything else
	 * is parsed as a JSON array of Person. Code 256 shows a timeout text instead.
	 */
	final Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 128:
				String res3 = (String) msg.obj;
				if(res3.charAt(0)=='0'){
					load_view.nothing(res3.substring(1));
				}else{
					load_view.gone();
					list=JSONArray.parseArray(res3, Person.class);
					// The flag array is sized to the parsed list so its indexes match adapter
					// positions; any earlier list, array and adapter are replaced.
					expanded=new boolean[list.size()];
					for(int i=0;i<expanded.length;i++){
						expanded[i]=false;
					}
					fmAdapter=new FamilyMembersAdapter(FamilyMembersActivity.this,list, expanded);
					mListView.setAdapter(fmAdapter);
				}
				break;
			case 256:
				load_view.nothing("请求超时，请查看网络");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles a delete result: the progress bar is closed in both cases, and the toast shows the
	 * reply after its first character. Only a leading '1' removes row pos and refreshes the
	 * adapter, so a reply starting with anything else leaves the list as it was.
	 */
	final Handler nHandler = new Handler(){
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case 128:
				baseMethods.closeProgressBar();
				String res2 = (String) msg.obj;
				Toast.makeText(FamilyMembersActivity.this, res2.substring(1), Toast.LENGTH_SHORT).show();
				if(res2.charAt(0)=='1'){
					list.remove(pos);
					fmAdapter.notifyDataSetChanged();
				}
				break;
			case 256:
				baseMethods.closeProgressBar();
				Toast.makeText(FamilyMembersActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.families_view);
		// initCompant must run first because every later step uses the views and the MyApp
		// instance it looks up.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}
	
	private void initCompant(){
		mListView = (ListView) findViewById(R.id.fimilies_list_view);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		load_view=(LoadingView) findViewById(R.id.loading_view);
		myApp=(MyApp) getApplication();
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightText(R.string.addfimilies, R.color.lightblue, 14);
		titleBar.setTitleText(R.string.families);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData() {
		load_view.loading();
		startRunnable(0, "");
	}
	
	private void responseClick() {
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens FamilyMemAddActivity through BaseMethods, passing the string array
				// {"family"}.
				baseMethods.setIntentTo(FamilyMembersActivity.this, FamilyMemAddActivity.class, false, FamilyMembersActivity.this,
						new String[]{"family"});
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every flag except the tapped row's, then lets the adapter update that
				// row.
				for(int i=0;i<expanded.length;i++){
					if(i!=position)
						expanded[i] = false;
				}
				fmAdapter.setExpanded(position);
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is read before the dialog opens, and pos is stored so nHandler knows
				// which row to drop once the server answers.
				final String userid = list.get(position).getId();
				pos = position;
				deleteDialog(userid);
				return false;
			}
		});
	}
	
	/**
	 * Status 0 requests the list with no parameters and replies to mHandler; status 1 sends
	 * "userid=" plus the id and replies to nHandler. Any other status reuses the previous
	 * mRequestGetRunnable. Each call starts a new thread.
	 */
	private void startRunnable(int status, String userid){
		if(status == 0){
			mRequestGetRunnable =new RequestGetRunnable(AppConstants.IP+"cellindex.gl?op=d","", myApp, mHandler);
		} else if (status ==1){
			mRequestGetRunnable =new RequestGetRunnable(AppConstants.IP+"cellindex.gl?op=f", "userid="+userid, myApp, nHandler);
		}
		Thread thread=new Thread(mRequestGetRunnable);
		thread.start();
	}
	
	/**
	 * Only the confirm button starts the request; cancel just closes the dialog.
	 */
	protected void deleteDialog(final String userid){
		AlertDialog.Builder builder=new AlertDialog.Builder(FamilyMembersActivity.this);
		builder.setMessage("确定删除该家庭账号吗？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startRunnable(1, userid);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * The back key finishes the activity and still hands the event on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
