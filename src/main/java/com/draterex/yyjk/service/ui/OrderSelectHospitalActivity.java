/*
 * Lets the user pick a hospital in one city from an expandable list grouped by hospital level, and
 * returns the choice to the caller. setInitData starts a background GET with the city id, and
 * mHandler receives the JSON. The handler parses it into list, groups the names by level into
 * father (group labels) and children (names per group), and expands every group. A tap on a child
 * looks its name up in list again to find the id, sets the result and finishes.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.service.adapter.HosptialExpandableListViewAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.LoadingView;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院信息
 */
public class OrderSelectHospitalActivity extends  SuperActivity{
	private TitleBarView titleBar = null; //标题
	private ExpandableListView mExpandableListView = null; // 可向下扩展列表
	private HosptialExpandableListViewAdapter mHandHospitalAdapter = null; // 医院数据绑定器
	private RequestGetRunnable mRequestGetRunnable = null; // http请求
    private LoadingView load_view = null; //加载视图	
	/**
	 * Holds the parsed hospitals. The child-click handler searches it by name to recover the id,
	 * so it stays null until the first successful response.
	 */
	private List<GetHospital> list = null;
	private MyApp myApp;
	
	// map:存放医院列表,key值为医院等级，value为医院名称
	private Map<String, String> map_hosptials = new HashMap<String, String>();
	// list：存放医院等级
	private List<String> level = new ArrayList<String>();
	// map:将医院列表分开存入数组,father为医院等级
	private String[] father;
	// map:将医院列表分开存入数组,children为医院名称
	private String[][] children;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置视图
		setContentView(R.layout.hosptiol_select_view);
		
		//初始化控件
		initCompant();
		
		//初始化标题栏
		initTitleView();
		
		//设置初始化数据
		setInitData();
		
		//点击响应
		responseClick();

	}
	
	/**
	 * 初始化控件
	 */
	private void initCompant() {	
		// 标题栏的布局
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		    // 医院看诊查询结果列表
				mExpandableListView = (ExpandableListView) findViewById(R.id.select_city_exlistView1);
		// 等待控件
		load_view = (LoadingView) findViewById(R.id.loading_view);
		//全局变量
		myApp = (MyApp) getApplication();
		
	}
	
	/**
	 * 初始化视图
	 */
	private void initTitleView() {
		// 设置标题栏
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		// 标题栏回退按钮背景
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		// 标题栏文字
		titleBar.setTitleText(R.string.select_hosptiol_title_text);		
		// 标题栏回退按钮响应回调
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);

	}
	/**
	 * 初始化数据
	 */
	private void setInitData() {
		
		//加载动画
		load_view.loading();
		//获取上个activity数据
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		// The cityId extra becomes the single query parameter cid=<value>. It is the same key that
		// OrderSelectLocalActivity puts into its result.
		String cityId = mBundle.getString("cityId");
		String param = "cid=" + cityId;
		mRequestGetRunnable = new RequestGetRunnable(
				AppConstants.URL_NY_GETHOSPITALLIST, param, myApp, mHandler);
		// The request runs on its own thread and posts its outcome to mHandler.
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}
	/**
	 * 点击事件响应
	 */
	private void responseClick() {

		//将子菜单点击响应
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// children holds the names exactly as the handler grouped them, so indexing it by
			// group and child position gives the label the user tapped.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				//获取选中的项的名字
				String hosptialName = children[groupPosition][childPosition];

				//选中项与list列表中的项进行匹配，相等则返回至上一界面
				for(int i=0;i<list.size();i++){
					// The label carries no id, so the id is recovered by matching the name against
					// the parsed entries.
					if(hosptialName.equals(list.get(i).getName())){
						Intent intent = new Intent();
						intent.putExtra("hosiptalname", list.get(i).getName());
						intent.putExtra("hospitalId", list.get(i).getId());
						// Result code 1 with the keys hosiptalname and hospitalId is the reply to
						// the screen that started this one.
						setResult(1, intent);
						finish();
					}

				}
				
				// Returning true marks the child click as handled.
				return true;
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0x80:
				// 在这里可以进行UI操作
				String res = (String) msg.obj;
				// Only the first character is checked, so any body starting with '-' is treated as
				// a failure code and nothing is parsed.
				if(res.charAt(0)=='-'){
					load_view.nothing("\u6570\u636e\u672a\u52a0\u8f7d\u2026\u2026");
				}

		
				else {
					load_view.gone();
					Log.i("doctor", res);
				  list = new Gson().fromJson(res, new TypeToken<List<GetHospital>>() {}.getType());

					// 统计医院等级
					for (int i = 0; i < list.size(); i++) {
						// Names are grouped by level in a map of joined strings. For example,
						// A(L1), B(L2), C(L1) gives level [L1, L2] and map {L1: "A;C", L2: "B"},
						// which later become father [L1, L2] and children [[A, C], [B]].
						if (!map_hosptials.containsKey(list.get(i)
								.getLevelName())) {
							// 关键字为医院等级，内容为此等级下的医院名称，以;分隔
							level.add(list.get(i).getLevelName());
							map_hosptials.put(list.get(i).getLevelName(), list
									.get(i).getName());
						} else {
							map_hosptials.put(list.get(i).getLevelName(),
									map_hosptials.get(list.get(i)
											.getLevelName())
											+ ";" + list.get(i).getName());
						}
					}
					// 分割一级列表
					father = new String[level.size()];
					// father keeps the levels in first-seen order, which fixes the order of the
					// groups on screen.
					for (int i = 0; i < level.size(); i++) {
						father[i] = level.get(i);
						Log.i("father", "" + level.get(i));
					}

					// 分割子列表
					children = new String[map_hosptials.size()][];
					// The map has one key per entry in level, so its size equals father.length and
					// each father[i] is a key. Splitting on ';' restores the names in arrival
					// order.
					for (int i = 0; i < map_hosptials.size(); i++) {
						String[] children2 = map_hosptials.get(father[i]).split(";");
						Log.i("child", "" + map_hosptials.get(father[i]).split(";"));
						children[i] = children2;
					}

					mHandHospitalAdapter = new HosptialExpandableListViewAdapter(
							OrderSelectHospitalActivity.this, father, children);
					mExpandableListView.setAdapter(mHandHospitalAdapter);

					// getCount is read once while every group is still collapsed, so it equals the
					// number of groups. Each group is then expanded, so all hospitals show without
					// tapping a header.
					int groupCount = mExpandableListView.getCount();
					for (int i = 0; i < groupCount; i++) {
						mExpandableListView.expandGroup(i);
					}
				}

				break;
			case 0x100:
				load_view.nothing("\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u67e5\u770b\u7f51\u7edc");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 回退按钮，响应函数
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			}
	};
	
	// 按下返回键关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// finish() closes the screen without setting a result; super.onKeyDown still runs
		// afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
