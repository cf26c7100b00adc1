/*
 * Lists hospitals for a city, grouped by hospital level in an expandable list with every group
 * opened. On start, users who are not logged in are sent to the login page, and the activity
 * closes for package numbers below 3. Otherwise it requests the hospitals of the stored city id,
 * or of a fixed default id. mHandler parses the reply into list and regroups it into father (level
 * names) and children (hospital names per level). Tapping a hospital opens its detail page by
 * matching the name against list, and the right title button picks another city and reloads.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.service.adapter.HosptialExpandableListViewAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医院-手机版
 * 
 */
public class HandHospitalActivity extends SuperActivity {


    /**
     * 标题栏
     */
    private TitleBarView titleBar;
    
    /**
     * list列表
     */
    private ExpandableListView mExpandableListView = null;
    
    /**
     * 加载数据
     */
    private BaseMethods baseMethods = new BaseMethods();
    
    /**
     * RequestGetRunnable
     */
    private RequestGetRunnable mRequestGetRunnable = null;
    
    /**
     * HosptialExpandableListViewAdapter
     */
    private HosptialExpandableListViewAdapter mHandHospitalAdapter = null;
    
    /**
     * 医院Map集合
     */
    private Map<String, String> map_hosptials = new HashMap<String, String>();
    
    /**
     * 医院级别
     */
    private List<String> level = new ArrayList<String>();
    
    /**
     * 二级
     */
    private String children[][] = null;
    
    /**
     * 一级
     */
    private String father[] = null;
    
    /**
     * 全局变量
     */
    private MyApp myApp;
    
    /**
     * 医院List集合
     */
    private List<GetHospital> list = null;
    
    /**
     * Handler
     */
    private Handler mHandler = new Handler() {
        // A 128 message carries the reply text in obj and rebuilds the whole grouping; a 256
        // message only closes the progress bar and shows a toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 128:

                baseMethods.closeProgressBar();

			String data = (String) msg.obj;
			Log.i("doctor", data);
			Gson gson = new Gson();
			Type type = new TypeToken<List<GetHospital>>() {
			}.getType();
			// A reply that is not a JSON list, or a null result, yields an empty list.
			try {
				list = gson.fromJson(data, type);
			} catch (JsonParseException e) {
				list = null;
			}
			if (list == null) {
				list = new ArrayList<GetHospital>();
			}
			// Both collections are cleared first, so a reload after a city change does not mix in
			// the previous city's hospitals.
			map_hosptials.clear();
			level.clear();
			// level keeps each level name in first-seen order, since the HashMap keeps none, while
			// the map joins the names per level with ';'. For example, (A, L1), (B, L2), (C, L1)
			// give level [L1, L2], L1 → "A;C" and L2 → "B".
			for (int i = 0; i < list.size(); i++) {
				if (!map_hosptials.containsKey(list.get(i).getLevelName())) {
					level.add(list.get(i).getLevelName());
					map_hosptials
							.put(list.get(i).getLevelName(),
									list.get(i).getName());
                } else {
				map_hosptials
						.put(list.get(i).getLevelName(),
								map_hosptials.get(list.get(i).getLevelName())
										+ ";" + list.get(i).getName());
			}
            }
			// father follows the order of level, which fixes the group order on screen.
			father = new String[level.size()];
			for (int i = 0; i < level.size(); i++) {
				father[i] = level.get(i);
				Log.i("father", level.get(i) + "");
            }
            // The map has exactly one key per entry of level, so this array has father's length.
            // Each row splits the joined names back apart, so L1 gives {A, C}. An empty reply
            // gives zero groups.
            children = new String[map_hosptials.size()][];
            for (int i = 0; i < map_hosptials.size(); i++) {
				children[i] = map_hosptials.get(father[i]).split(";");
				Log.i("child", map_hosptials.get(father[i]).split(";") + "");
            }

            mHandHospitalAdapter = new HosptialExpandableListViewAdapter(HandHospitalActivity.this, father, children);
            mExpandableListView.setAdapter(mHandHospitalAdapter);
            // The count is read right after setAdapter, while every group is collapsed and the
            // flat list holds only group rows, so it equals the number of groups.
            int groupCount = mExpandableListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                mExpandableListView.expandGroup(i);
            }

                break;
            // A 256 message leaves the current list and adapter untouched.
            case 256:
                baseMethods.closeProgressBar();
                Toast.makeText(HandHospitalActivity.this, "正在查询……", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hosptiol_select_view);
        // initCompant must run first, since the later steps use titleBar, mExpandableListView and
        // myApp.
        initCompant();
        initTitleView();
        setInitData();
        responseClick();

    }

    /**
     * 初始化控件
     */
    private void initCompant() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        mExpandableListView = (ExpandableListView) this.findViewById(R.id.select_city_exlistView1);
        myApp = (MyApp) getApplication();

    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {
        titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
        titleBar.setBtnRight(R.drawable.change_btn);
        titleBar.setTitleText(R.string.hos_list);

        // 设置标题栏点击事件
        titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
    }

    /**
     * 检查登录和套餐后加载医院列表
     */
    private void setInitData() {
        
             //判断用户是否登录
             if (myApp.getOn() == 0) {
                 
                     // 如果没登录
                Intent intent = new Intent(HandHospitalActivity.this, LoginActivity.class);
                     // The activity finishes after starting the login page, so no request is sent.
                     startActivity(intent);
                     finish();
                } else {
                     // The package is parsed as a decimal string; a non-numeric value makes
                     // parseInt throw NumberFormatException.
                     int packnum=Integer.parseInt(myApp.getUserInfo().getPack());
                     if (packnum<3) {
                                
                             Toast.makeText(this, "掌上医院属于5元套餐功能，请更改套餐后使用", Toast.LENGTH_SHORT).show();  
                            finish();  
                        
                        }else {
                             // 判断所在设置城市
                             String cid=myApp.getCityId();
                             Log.i("hospital", myApp.getCity()+myApp.getCityId());
                            // A null city id falls back to a fixed default id.
                            if (cid==null) {
                                
                                     cid="410100";
                             }
                    String param = "cid=" + cid;
                    baseMethods.showProgressBar(HandHospitalActivity.this, "正在查询……");
                    mRequestGetRunnable =new RequestGetRunnable(AppConstants.URL_NY_GETHOSPITALLIST, param, myApp, mHandler);
                        Thread mThread = new Thread(mRequestGetRunnable);
                        mThread.start();
                        
                         }
                     
             }
             
         
    }

    /**
     * 点击事件
     */
    private void responseClick() {
        // 点击事件
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index children, which the current adapter was built
                // from.
                String hosptialName = children[groupPosition][childPosition];
                // Every record is checked, and each one whose name equals the tapped name starts
                // the detail page with its own id and name.
                for (int i = 0; i < list.size(); i++) {
                    if (hosptialName.equals(list.get(i).getName())) {

                        Intent intent = new Intent(HandHospitalActivity.this, HosptialDActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("hospitalId", list.get(i).getId());
                        intent.putExtra("hosname", list.get(i).getName());
                        startActivity(intent);

                    }
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开城市选择页面
                Intent intent = new Intent(HandHospitalActivity.this, OrderSelectLocalActivity.class);
                // Request code 0 is the code onActivityResult checks before reloading.
                startActivityForResult(intent, 0);

            }
        });

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             // Only results that carry data are handled, and only for request code 0. The returned
             // cityId goes straight into the query and replaces the start-up city for this load.
             if(data!=null){
                switch (requestCode) {
                case 0:


                    String city = data.getStringExtra("cityId");

                    String param = "cid=" + city;
                    baseMethods.showProgressBar(HandHospitalActivity.this, "正在查询……");
                     mRequestGetRunnable =new RequestGetRunnable(AppConstants.URL_NY_GETHOSPITALLIST, param, myApp, mHandler);
                     Thread mThread = new Thread(mRequestGetRunnable);
                     mThread.start();
                     break;
                     }
                
                }
        
        
     }
    
    /**
     * 手机监听点击返回键
     * 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and the event still goes on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 返回按钮点击事件
     */
    private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();

        }

    };
    
    
}
