/*
 * Lets the user pick a city and a department for the famous-doctor search and hands both back to
 * the screen that opened it. The city and department pickers are started for a result with request
 * codes 0 and 1. Their answers arrive in onActivityResult, which updates the labels and the cityId
 * and departName fields. The search button returns those two fields with result code 1 and closes
 * the screen.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class AskFDocSearchActivity extends SuperActivity
{
	private TitleBarView titleBar;
	private ImageView  search;
	private TextView   cityName,keshiName;
	private RelativeLayout city,keshi;
	/**
	 * departName stays null until a department is picked, and cityId is null when MyApp has none;
	 * a null value is sent back as a null extra.
	 */
	private String departName,cityId;
	private MyApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_famous_doc_search);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant()
	{
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		search = (ImageView)findViewById(R.id.check_look);
		cityName = (TextView)findViewById(R.id.search_city);
		keshiName = (TextView)findViewById(R.id.search_keshi);
		city = (RelativeLayout)findViewById(R.id.doc_search_city_relative);
		keshi = (RelativeLayout)findViewById(R.id.doc_search_keshi_relative);
		
		myApp = (MyApp)getApplication();
	}
	
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.search);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	private OnClickListener OnBtnLeftClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private void setInitData()
	{
		String cname = myApp.getCity();
		cityId = myApp.getCityId();
		// Without a stored city the label shows the all-cities text, while cityId keeps whatever
		// MyApp returned.
		if(cname == null)
		{
			cname = "全部";
		}
		cityName.setText(cname);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// resultCode is not checked; a picker that returns without an Intent leaves the current
		// choice unchanged.
		if(data!=null)
		{
			switch (requestCode)
			{
				case 0:
					cityName.setText(data.getStringExtra("cityName"));
					cityId = data.getStringExtra("cityId");
					break;
				case 1:
					departName = data.getStringExtra("departName");
					keshiName.setText(departName);
					break;

				default:
					break;
			}
		}
	};
	
	private void responseClick()
	{
		city.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AskFDocSearchActivity.this, OrderSelectLocalActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		keshi.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AskFDocSearchActivity.this, AskFDocKeshiActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		search.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("departName", departName);
				intent.putExtra("cityId", cityId);
				// The caller's onActivityResult does not read result code 1; it only checks its
				// own request code 0 and that data is non-null.
				setResult(1,intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 4 is KeyEvent.KEYCODE_BACK; finish() is called and the event still goes on to the
		// superclass.
		if(4 == keyCode)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
