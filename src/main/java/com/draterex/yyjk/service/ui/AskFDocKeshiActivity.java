/*
 * Lets the user pick a department from a list supplied by the server and returns the choice to the
 * calling activity. onCreate shows a progress bar and starts a RequestGetRunnable for fmsindex.gl
 * with op=3, which reports to mHandler. A 128 body beginning with "-1" or '0' is an error message
 * and is shown in a dialog. Any other body is parsed as a JSON array of strings, kept in strs and
 * listed through AskFDocKeshiAdapter. Tapping a row sets result code 1 with the chosen name under
 * departName and finishes.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.AskFDocKeshiAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class AskFDocKeshiActivity extends SuperActivity 
{
	private ListView mListView = null;
	private TitleBarView titleBar = null;
	private AskFDocKeshiAdapter mAdapter = null;
	
	private RequestGetRunnable mRequestGetRunnable = null;

	private BaseMethods mBaseMethods = new BaseMethods();
	
	private MyApp myApp = null;
	
	/**
	 * Filled only by a successful reply; list positions index directly into it, so it must match
	 * the adapter's rows.
	 */
	private String[] strs ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_body_view);

		initCompant();

		initTitleView();

		setInitData();

		responseClick();

	}

	private void initCompant() {
		mListView = (ListView) findViewById(R.id.disease_list__lisview);

		titleBar = (TitleBarView) findViewById(R.id.title_bar);

		myApp = (MyApp) getApplication();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.depts_list);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		
		mBaseMethods.showProgressBar(AskFDocKeshiActivity.this,"正在加载,请稍后...");

		mRequestGetRunnable = new RequestGetRunnable(AppConstants.IP	+ "fmsindex.gl", "op=3", myApp, mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}

	private void responseClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				Intent intent = new Intent();
				intent.putExtra("departName", strs[position]);
				// Result code 1 is set here, not RESULT_OK, with the name under the departName
				// extra.
				setResult(1,intent);
				AskFDocKeshiActivity.this.finish();
			}
		});
	}

	final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 256:

				mBaseMethods.closeProgressBar();

				Toast.makeText(AskFDocKeshiActivity.this, "请求超时", Toast.LENGTH_SHORT).show();

				break;

			case 128:

				mBaseMethods.closeProgressBar();

				String res = (String) msg.obj;

				// Error prefixes: if the second character is '1' the message starts at index 2,
				// otherwise at index 1. For example, "-1busy", "0busy" and "01busy" all show
				// "busy".
				if (res.startsWith("-1") || res.charAt(0) == '0') 
				{
					String str = "";
					
					if(res.charAt(1) == '1')
					{
						str = res.substring(2);
					}else {
						
						str = res.substring(1);
					}
					
					mBaseMethods.showSystemAlertDialog(AskFDocKeshiActivity.this,
							"温馨提示", str);
				} 
				else 
				{
					Log.d("strString", res);
					
					// Each element is cast to String, so the array must hold only strings; for
					// example, ["A","B"] gives two rows.
					JSONArray JsonArray = JSONArray.parseArray(res);
					
					strs = new String[JsonArray.size()];
					
					for(int i = 0 ;i < JsonArray.size() ; i++)
					{						
						strs[i] = (String) JsonArray.get(i);
					}
					
					// Each reply builds a new adapter, which replaces any earlier list.
					mAdapter = new AskFDocKeshiAdapter(AskFDocKeshiActivity.this,
							strs);
					mListView.setAdapter(mAdapter);
				}

				break;
		
            }
		}
	};

	/******************
	 * 标题栏相应事件OnClick开始
	 ******************/
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() //向前跳转
	{
		public void onClick(View v) 
		{
			AskFDocKeshiActivity.this.finish();
		}
	};

}
