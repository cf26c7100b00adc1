/*
 * Shows the about screen as a list whose first row compares the installed version with the latest
 * one the server reports; the other rows open the introduction, the feedback screen and a QR-code
 * dialog. onCreate binds the views and sets up the title bar. When isHasNetWork, from
 * SuperActivity, is true, it shows a progress bar and fetches the latest version on a background
 * thread. The reply reaches mHandler as message 128 with the body or 256 on failure; the handler
 * fills the list and stores newVersion and newType for the first row's click. Without a network
 * the list is filled at once with the installed version in both slots.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.AppAboutAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class AppAboutActivity extends SuperActivity 
{
	private BaseMethods baseMethods = new BaseMethods();
	
	private TitleBarView titleBar = null;
	private ListView mListView = null;
	
	private String appVersion = null;
	/**
	 * newVersion and newType stay null until a 128 reply parses as a JSON object; the first row's
	 * click treats a null newVersion as up to date.
	 */
	private String newVersion = null;
	private String newType = null;
	
	private RequestGetRunnable mRequstGetRunnable;
	
	private MyApp myApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_app);
		
		initCompant();
		
		initTitleView();
		
		// Must run after initCompant, which sets the mListView and appVersion read here.
		setInitData();
		
		responseClick();
	}
	
	private void initCompant()
	{		
		mListView = (ListView) findViewById(R.id.about_listview);
		
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		
		myApp = (MyApp) getApplication();
		appVersion = myApp.getVersion();
	}
	
	private void initTitleView()
	{
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.about_app);	
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData()
	{
		// With no network no request is made, so newVersion stays null and the version row reports
		// no update.
		if(isHasNetWork)
		{
			baseMethods.showProgressBar(AppAboutActivity.this, "检查最新版本，请稍后...");
			startRunnable(0);		
		}else {
			// The adapter's first version argument is the latest version and the second is the
			// installed one, as in the 128 path where newVersion comes first; passing appVersion
			// twice shows the installed version as the latest.
			mListView.setAdapter(new AppAboutAdapter(AppAboutActivity.this, appVersion, appVersion));
		}

	}
	
	private void responseClick()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Log.d("position", ""+position);
				// Positions follow the adapter's row order: 0 checks the version, 1 opens the
				// introduction and needs a network, 2 opens feedback, and 3 shows the QR image;
				// any other position does nothing.
				switch(position)
				{
				case 0:
					if(isHasNetWork)
					{
						// no version received from the server: treat as up to date
						if(newVersion == null || newVersion.equals(appVersion))
						{
							showNoUpdateDialog(appVersion);
						}else
						{
							// newType holds the reply's name field and is shown as the text of the
							// new version's features.
							showUpdateDialog(appVersion, newVersion, newType);
						}
					}else {
						Toast.makeText(AppAboutActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT).show();
					}

					break;
					
				case 1:
					if(isHasNetWork)
					{
						baseMethods.setIntentTo(AppAboutActivity.this, AppIntroductActivity.class, false,AppAboutActivity.this);
					}else {
						Toast.makeText(AppAboutActivity.this, "网络未连接，请先设置网络", Toast.LENGTH_SHORT).show();
					}

					break;
					
				case 2:
					baseMethods.setIntentTo(AppAboutActivity.this, AppHelpActivity.class, false,AppAboutActivity.this);
					break;
					
				case 3:
					dialogShowImage();
					break;
				}
				
			}
		});
	}
	
	private void startRunnable(int type)
	{
		// Only type 0 builds a request; any other type starts whichever runnable was stored last.
		if(type == 0)
		{
				// The runnable is handed mHandler, which acts on what 128 with a String body and
				// on what 256.
				mRequstGetRunnable = new RequestGetRunnable(AppConstants.IP + "phoneindex.gl?op=h&id=1001",null, myApp,mHandler);
		}

		Thread mThread=new Thread(mRequstGetRunnable);
		mThread.start();	
	}
	
	/**
	 * The handler is created on the main thread while the activity is constructed, so messages
	 * posted from the request thread are handled where the views may be touched.
	 */
	final Handler mHandler=new Handler(){

		//定义处理消息的方法
		public void handleMessage(Message msg){
			switch(msg.what)
			{			
			case 128:
				
				baseMethods.closeProgressBar();
				
				String str = (String) msg.obj;
				
				Log.d("str", str);
				
				Log.d("str_old_version", appVersion);

				// A body that is not a JSON object falls back to showing the installed version as
				// the latest; the progress bar has already been closed.
				JSONObject json = null;
				try {
					json = JSONObject.parseObject(str);
				} catch (Exception e) {
					json = null;
				}
				if(json == null)
				{
					mListView.setAdapter(new AppAboutAdapter(AppAboutActivity.this, appVersion, appVersion));
					break;
				}
				// The id field becomes the latest version and the name field its notes. For
				// example, {"id":"1.2","name":"..."} with appVersion "1.1" makes the first row
				// offer an update. The check is plain string equality, so any id that differs from
				// appVersion is offered, not only a higher one.
				newVersion = json.getString("id");
				
				Log.d("str_version", newVersion);
				
				newType = json.getString("name");
				
				Log.d("str_newType", newType);
				
				mListView.setAdapter(new AppAboutAdapter(AppAboutActivity.this, newVersion, appVersion));
				
				break;
				
			case 256:
				baseMethods.closeProgressBar();
				Toast.makeText(AppAboutActivity.this, "请求超时！", Toast.LENGTH_SHORT).show();
				
				// On failure both slots show the installed version, and newVersion keeps whatever
				// value it had before.
				mListView.setAdapter(new AppAboutAdapter(AppAboutActivity.this, appVersion, appVersion));
				
				break;						
			}
		}
	};
	
	private void showUpdateDialog(String oldVersion,String version,String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);     
        builder.setTitle("更新(当前版本 "+oldVersion+")");
        builder.setMessage("版本 "+version+" 新特性：\n"+msg);
        builder.setPositiveButton("立刻下载", new DialogInterface.OnClickListener()
        {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The download URL opens in an app that handles ACTION_VIEW for it, and the dialog
				// is dismissed once that activity has been started.
				Uri content_url = Uri.parse(AppConstants.IP + "phoneindex.gl?op=j&id=1001");
				intent.setData(content_url);
				startActivity(intent);
				
				dialog.dismiss();
				
			}
		});
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
        {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
				
			}
        });
        
        builder.create().show();
	}
	
	private void showNoUpdateDialog(String version)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);     
        builder.setTitle("更新");
        builder.setMessage("版本"+version+"已是最新版本,不需要更新！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
				dialog.dismiss();
				
			}
		});
        
        builder.create().show();
	}
	
	private void dialogShowImage()
	{
		ImageView imgView = new ImageView(this);
		imgView.setImageResource(R.drawable.two_code);
	    
	    // A null listener on the button still closes the dialog when it is tapped.
	    new AlertDialog.Builder(AppAboutActivity.this).setTitle("二维码").setView(imgView)
	     .setPositiveButton("取消", null)
	     .show();
	}

	/******************
	 * 标题栏相应事件OnClick开始
	 ******************/
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() //向前跳转
	{
		public void onClick(View v) 
		{
			AppAboutActivity.this.finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here, and the key is still passed to the superclass, whose
		// return value is used.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
        }
		return super.onKeyDown(keyCode, event);
	}

}
