/*
 * Shows the user's saved items from CollectDB in one list, switched among four categories by
 * tapping four tab TextViews. The int flag holds the selected category (1, 3, 4 or 5). addView
 * restyles the tabs for that category, loads its rows with data.getList using the same number as a
 * string key, and installs a new adapter. The item click listener reads flag again to pick the
 * detail screen and extras, so flag, mAdapter and noNameList must stay in step. onCreate binds the
 * views first, because every later step uses them.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.adapter.CollectAdapter;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.List;
import java.util.Map;

public class MyCollectActivity extends SuperActivity{

	private TitleBarView titleBar;
	private ListView mListView;
	private TextView message_tv = null;
	private TextView expert_tv = null;
	private TextView disease_tv = null;
	private TextView drug_tv = null;
	
	/**
	 * Rows of the message category only; assigned only when flag is 1, and message item clicks
	 * read its "name" entry at the clicked position.
	 */
	private List<Map<String, String>> noNameList;
	/**
	 * Created during field initialization with the activity as its context, before onCreate runs.
	 */
	private CollectDB data = new CollectDB(MyCollectActivity.this);
	/**
	 * Starts at 1, so the addView call in onCreate first shows the message category.
	 */
	private int flag = 1;
	
	private CollectAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_view);
		initCompant();
		initTitleView();
		setInitData();
		addView();
		responseClick();
	}
	/**
	 * 
	 * 方法描述： 初始化控件
	 * 
	 * @return void
	 * 
	 */
	 private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		message_tv = (TextView) findViewById(R.id.my_collect_message);
		expert_tv =  (TextView) findViewById(R.id.my_collect_expert);
		disease_tv = (TextView) findViewById(R.id.my_collect_disease);
		drug_tv = (TextView) findViewById(R.id.my_collect_drug);
		mListView = (ListView) findViewById(R.id.my_collect_content);
	}
	 
	  /**
	 * 
	 * 方法描述：初始化标题
	 *
	 * @return void
	 *
	*/
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.my_conllections);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 
	 * 方法描述： 控件设置初始化数据
	 * 
	 * @return void
	 * 
	 */
	private void setInitData() {
		
	}
	/**
	 * 
	 * 方法描述：事件响应处理
	 *
	 * @return void
	 *
	*/
	private void responseClick() {
		// Each tab stores its category number in flag and then calls addView, so tapping the tab
		// that is already selected still reloads that list from the database.
		message_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				addView();
			}
		});
		
		expert_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				addView();
			}
		});
		
		disease_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 4;
				addView();
			}
		});
		
		drug_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 5;
				addView();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(flag == 1) {
					// A message item is a comma-separated string: the first field picks the screen
					// and the second is the id. For example, "0,12" becomes {"12", name} and opens
					// SystemNoticeDetailActivity, while "1,12" opens HealthNewsDetailActivity with
					// the same array.
					String[] str = new String[] {(String) mAdapter.getItem(position), noNameList.get(position).get("name")};
					String[] str1 = str[0].split(",");
					str[0] = str1[1];
					if(str1[0] == "0" || str1[0].equals("0")) {
						Intent intent = new Intent(MyCollectActivity.this,SystemNoticeDetailActivity.class);
						intent.putExtra("id", str);
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyCollectActivity.this,HealthNewsDetailActivity.class);
						intent.putExtra("id", str);
						startActivity(intent);
					}
				} else if(flag == 3) {
					String [] str = new String[2];
					str[0] = (String) mAdapter.getItem(position);
					// An expert id that starts with "&" loses that prefix and goes to
					// FamousDocDetailActivity. For example, "&25" is sent as {"25", null}. Any
					// other id goes to ExpertDetailActivity as two separate string extras, with
					// the name taken from the adapter.
					if(str[0].startsWith("&")) {
						str[0] = str[0].substring(1,str[0].length());
						Intent intent = new Intent(MyCollectActivity.this,FamousDocDetailActivity.class);
						intent.putExtra("id", str);
						Log.i("00000000", str[0]+"---------->");
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyCollectActivity.this, ExpertDetailActivity.class);
						intent.putExtra("expertId", str[0]); // 记录id
						intent.putExtra("expertName", mAdapter.getName(position)); // 记录名称
						startActivity(intent);
					}
				} else if(flag == 4) {
					Intent intent = new Intent(MyCollectActivity.this,DiseaseDetailCollectActivity.class);
					intent.putExtra("diseaseId", (String) mAdapter.getItem(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyCollectActivity.this,HandDrugDetailsActivity.class);
					String[] str = new String[] {(String) mAdapter.getItem(position)};
					intent.putExtra("id", str);
					startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * Highlights exactly one tab with the blue border and blue text, and resets the other three to
	 * white with dark text. It then replaces the adapter with a new one for that category. A flag
	 * other than 1, 3 or 4 takes the last branch and loads key "5".
	 */
	private void addView() {
		if(flag == 1) {
			message_tv.setBackgroundResource(R.drawable.boder_blue);
			message_tv.setTextColor(Color.parseColor("#3E8DE4"));
			expert_tv.setBackgroundResource(R.color.white);
			expert_tv.setTextColor(Color.parseColor("#3a3a3a"));
			disease_tv.setBackgroundResource(R.color.white);
			disease_tv.setTextColor(Color.parseColor("#3a3a3a"));
			drug_tv.setBackgroundResource(R.color.white);
			drug_tv.setTextColor(Color.parseColor("#3a3a3a"));
			noNameList = data.getList("1");
			mAdapter = new CollectAdapter(this, noNameList, flag);
			mListView.setAdapter(mAdapter);
		} else if(flag == 3) {
			message_tv.setBackgroundResource(R.color.white);
			message_tv.setTextColor(Color.parseColor("#3a3a3a"));
			expert_tv.setBackgroundResource(R.drawable.boder_blue);
			expert_tv.setTextColor(Color.parseColor("#3E8DE4"));
			disease_tv.setBackgroundResource(R.color.white);
			disease_tv.setTextColor(Color.parseColor("#3a3a3a"));
			drug_tv.setBackgroundResource(R.color.white);
			drug_tv.setTextColor(Color.parseColor("#3a3a3a"));
			mAdapter = new CollectAdapter(this, data.getList("3"),flag);
			mListView.setAdapter(mAdapter);
		} else if(flag == 4){
			message_tv.setBackgroundResource(R.color.white);
			message_tv.setTextColor(Color.parseColor("#3a3a3a"));
			expert_tv.setBackgroundResource(R.color.white);
			expert_tv.setTextColor(Color.parseColor("#3a3a3a"));
			disease_tv.setBackgroundResource(R.drawable.boder_blue);
			disease_tv.setTextColor(Color.parseColor("#3E8DE4"));
			drug_tv.setBackgroundResource(R.color.white);
			drug_tv.setTextColor(Color.parseColor("#3a3a3a"));
			mAdapter = new CollectAdapter(this, data.getList("4"),flag);
			mListView.setAdapter(mAdapter);
		} else {
			message_tv.setBackgroundResource(R.color.white);
			message_tv.setTextColor(Color.parseColor("#3a3a3a"));
			expert_tv.setBackgroundResource(R.color.white);
			expert_tv.setTextColor(Color.parseColor("#3a3a3a"));
			disease_tv.setBackgroundResource(R.color.white);
			disease_tv.setTextColor(Color.parseColor("#3a3a3a"));
			drug_tv.setBackgroundResource(R.drawable.boder_blue);
			drug_tv.setTextColor(Color.parseColor("#3E8DE4"));
			mAdapter = new CollectAdapter(this, data.getList("5"),flag);
			mListView.setAdapter(mAdapter);
		}
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity, and the event is still passed on to the superclass.
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
    	}
        return super.onKeyDown(keyCode, event);
     }
}
