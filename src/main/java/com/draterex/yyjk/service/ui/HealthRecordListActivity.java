/*
 * Lists health records in one of three modes chosen by the "flag" extra. In "0", the records of a
 * given user are loaded, and the right button opens a screen for adding one. In "1" and "2", the
 * records whose ids are stored in the passed mdtOrder are loaded, and long-pressing a row removes
 * it from the list. In "1", the right button also lets the user pick more records from the order
 * owner's records in a dialog, or submit the current list back into the order. Each request runs
 * on its own thread and reports to one of three handlers: mHandler fills the list, nHandler shows
 * the picker and lHandler reports the submit result. All of them share the list field.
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

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.beans.MdtOrder;
import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.service.adapter.HealthRecordListAdapter;
import com.draterex.yyjk.service.adapter.HealthRecordSelectListAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthRecordListActivity extends SuperActivity {
	private MyApp myApp;
	private TitleBarView titleBar;
	private ListView bl_list;
	/**
	 * Holds the request parameters. It is shared by all requests and cleared at the start of each
	 * startRunnable call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RequestRunnable mRequestRunnable;
	private LoadingView load_view;
	private HealthRecordSelectListAdapter mAdapter;
	private HealthRecordListAdapter healthAdapter;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * list holds the rows shown in bl_list. The picker adds and removes entries, long press
	 * removes them, and a submit joins their ids. mList holds the candidates shown in the picker
	 * dialog.
	 */
	private List<MdtSelfrecord> list = new ArrayList<MdtSelfrecord>();
	private List<MdtSelfrecord> mList = new ArrayList<MdtSelfrecord>();
	private MdtOrder mdtOrder;
	/**
	 * flag defaults to "0". userid, username and isSelf are only filled in mode "0".
	 */
	private String flag="0",userid,username,isSelf;
	
	/**
	 * Handles the initial load. A reply whose first character is '0' is a failure, and the rest of
	 * the reply is shown as the message. Otherwise the reply is parsed as a list of MdtSelfrecord.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHandler.removeCallbacks(mRequestRunnable);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					load_view.nothing(res.substring(1));
					// An adapter is still installed on failure, wrapping the current list, so that
					// healthAdapter exists when the picker or long press later change the list and
					// notify it.
					healthAdapter=new HealthRecordListAdapter(HealthRecordListActivity.this, list);
					bl_list.setAdapter(healthAdapter);
				} else {
					load_view.gone();
					list=JsonToBean.getListBean(res, MdtSelfrecord.class);
					healthAdapter=new HealthRecordListAdapter(HealthRecordListActivity.this, list);
					bl_list.setAdapter(healthAdapter);
				}
			} else {
				load_view.nothing("连接超时");
				healthAdapter=new HealthRecordListAdapter(HealthRecordListActivity.this, list);
				bl_list.setAdapter(healthAdapter);
			}
		}
	};
	

	/**
	 * Handles the candidate query for mode "1". On success it opens a dialog listing mList.
	 * Tapping a candidate toggles it in the adapter and mirrors that choice in list, so the main
	 * list updates while the dialog stays open.
	 */
	final Handler nHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBaseMethods.closeProgressBar();
			nHandler.removeCallbacks(mRequestRunnable);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HealthRecordListActivity.this, res.substring(1), Toast.LENGTH_SHORT).show();
				} else {
					mList=JsonToBean.getListBean(res, MdtSelfrecord.class);
					AlertDialog.Builder builder = new AlertDialog.Builder(HealthRecordListActivity.this);
					ListView mListView = new ListView(HealthRecordListActivity.this);
					mAdapter=new HealthRecordSelectListAdapter(HealthRecordListActivity.this, mList);
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							mAdapter.addSelect(position);
							// After toggling, 8 means the row is now unselected, so it is removed
							// from the attached list; any other value adds it unless it is
							// attached already (records go by id, see MdtSelfrecord.equals).
							if (mAdapter.getSelect(position)==8) {
								list.remove(mList.get(position));
							}else if (!list.contains(mList.get(position))) {
								list.add(mList.get(position));
								// The list went from empty to one entry, so the empty-state
								// message from the load or from a long press is hidden.
								if (list.size()==1) {
									load_view.gone();
								}
							}
							mAdapter.notifyDataSetChanged();
							// Both adapters are notified: the dialog redraws the toggle mark, and
							// the main list shows the added or removed record.
							healthAdapter.notifyDataSetChanged();
						}
					});
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setView(mListView);
					builder.create().show();
				}
			} else {
				Toast.makeText(HealthRecordListActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Handles the submit reply. On success it shows a confirmation toast and closes the screen. On
	 * failure the screen stays open, so the user can try again.
	 */
	final Handler lHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBaseMethods.closeProgressBar();
			lHandler.removeCallbacks(mRequestRunnable);
			super.handleMessage(msg);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				if (res.charAt(0) == '0') {
					Toast.makeText(HealthRecordListActivity.this, res.substring(1), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HealthRecordListActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}  else {
				Toast.makeText(HealthRecordListActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_record_list);

		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		bl_list = (ListView) findViewById(R.id.bl_list);
		load_view = (LoadingView) findViewById(R.id.loading_view);
		myApp = (MyApp) getApplicationContext();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.list_bl);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
		titleBar.setBtnRightOnclickListener(OnBtnRightClick);
	}

	private void setInitData() {
		load_view.loading();
		Bundle mBundle=getIntent().getExtras();
		// May be absent in mode "0". Only requests of types 1 to 3 read mdtOrder.
		mdtOrder = (MdtOrder) mBundle.getSerializable("mdtOrder");
		flag=mBundle.getString("flag");
		// A missing flag is treated as mode "0".
		if (flag==null) {
			flag="0";
		}
		if (flag.equals("0")) {
			userid=mBundle.getString("userid");
			username=mBundle.getString("username");
			isSelf=mBundle.getString("isSelf");
			titleBar.setBtnRightText(R.string.xinjian,R.color.litter_black,18);
			startRunnable(0);
		} else if (flag.equals("1")) {
			titleBar.setBtnRightText(R.string.bl_bj,R.color.litter_black,18);
			startRunnable(1);
		}else if (flag.equals("2")) {
			// Mode "2" loads the same records as mode "1" but blanks the right button's text.
			// OnBtnRightClick has no branch for "2", so tapping it does nothing.
			titleBar.setBtnRightText("");
			startRunnable(1);
		}
	}

	private void responseClick() {
		bl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle mBundle=new Bundle();
				// The detail screen receives the tapped record and the current mode. isSelf is
				// passed only when it was set, which happens in mode "0".
				mBundle.putSerializable("mdt", (Serializable) list.get(position));
				mBundle.putString("flag", flag);
				if (isSelf!=null) {
					mBundle.putString("isSelf", isSelf);
				}
				openActivity(HealthRecordDetailActivity.class,mBundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		bl_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Removal is offered only in modes "1" and "2". It only changes the local list; in
				// mode "1" the server sees the change when the list is submitted.
				if (!flag.equals("0")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HealthRecordListActivity.this);
					builder.setMessage("确定撤回该档案嘛？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes by the index captured when the long press happened.
							list.remove(position);
							healthAdapter.notifyDataSetChanged();
							if (list.size()==0) {
								load_view.nothing("没有选择任何病历");
							}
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
				return false;
			}
		});
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener OnBtnRightClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// In mode "0", the add screen gets the same person fields this screen received. In
			// mode "1", "新增" fetches candidates (type 2) and "完成提交" submits the list (type 3).
			// Both show a progress bar, which the matching handler closes.
			if (flag.equals("0")) {
				Bundle mBundle=new Bundle();
				mBundle.putString("userid", userid);
				mBundle.putString("username", username);
				mBundle.putString("isSelf", isSelf);
				openActivity(HealthRecordAddActivity.class,mBundle);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else if (flag.equals("1")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HealthRecordListActivity.this);
				builder.setMessage("请选择操作");
				builder.setPositiveButton("新增", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBaseMethods.showProgressBar(HealthRecordListActivity.this, "正在打开列表项，请稍后...");
						startRunnable(2);
					}
				});
				builder.setNegativeButton("完成提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBaseMethods.showProgressBar(HealthRecordListActivity.this, "正在提交病历，请稍后...");
						startRunnable(3);
					}
				});
				builder.create().show();
			}
		}
	};

	/**
	 * type selects the request. Type 0 asks op=3 for the records of userid, type 1 asks op=3 for
	 * the order's record ids, type 2 asks op=3 for the order owner's records to use as picker
	 * candidates, and type 3 posts the whole order to op=11. Each reply goes to the handler that
	 * owns that step.
	 */
	private void startRunnable(int type) {
		map.clear();
		if (type == 0) {
			// The parameter JSON is built by hand. For example, userid 12 gives {"userid":"12"}.
			map.put("key", "{\"userid\":\"" + userid + "\"}");
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"mdtwebindex.gl?op=3", map,
					myApp, mHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		} else if (type == 1) {
			// The order keeps its record ids comma-separated, and the query expects pipes. For
			// example, "3,7,9" becomes "3|7|9".
			map.put("key", "{\"id\":\"" + mdtOrder.getRecordid().replace(",", "|") + "\"}");
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"mdtwebindex.gl?op=3", map,
					myApp, mHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}else if (type == 2) {
			map.put("key", "{\"userid\":\"" + mdtOrder.getUserid() + "\"}");
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"mdtwebindex.gl?op=3", map,
					myApp, nHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}else if (type == 3) {
			String recordid="";
			// Joins the ids of the current list. For example, ids 3 and 7 give "3,7," and then
			// "3,7" once the trailing comma is cut. An empty list leaves "".
			for (int i = 0; i < list.size(); i++) {
				recordid=recordid+list.get(i).getId()+",";
			}
			// drop the trailing separator
			if (recordid.length() > 0) {
				recordid=recordid.substring(0, recordid.length()-1);
			}
			mdtOrder.setRecordid(recordid);
			// The order is sent with state 2 and an empty remark, serialized in full by fastjson.
			mdtOrder.setState(2);
			mdtOrder.setRemark("");
			map.put("key", JSONObject.toJSONString(mdtOrder));
			mRequestRunnable = new RequestRunnable(AppConstants.IP+"mdtwebindex.gl?op=11", map,
					myApp, lHandler);
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here does not consume the key: super.onKeyDown still runs afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
