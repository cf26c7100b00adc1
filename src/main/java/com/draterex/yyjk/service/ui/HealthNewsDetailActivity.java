/*
 * Shows one health news page in a WebView and lets the user mark it as a favourite in the local
 * CollectDB store. The intent's "id" string array supplies the item id at index 0 and its title at
 * index 1; initCompant must run first because it reads that array and binds titleBar. setInitData
 * loads the stored favourite state into flag, and the right title button then toggles flag by
 * saving or deleting the record keyed by noticeId with type "1".
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.Date;

public class HealthNewsDetailActivity extends SuperActivity {
	private BaseMethods baseMethods = new BaseMethods();
	private TitleBarView titleBar;
	private CollectDB data = new CollectDB(this);
	private MyApp myApp ;
	private String noticeId;
	private String noticeName;
	/**
	 * Mirrors whether noticeId is stored; it changes only after a save or delete returns without
	 * throwing, so a failed toggle leaves both flag and the icon as they were.
	 */
	private boolean flag = false;
	private String[] ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_news_details);
		baseMethods.showProgressBar(HealthNewsDetailActivity.this,"加载中,请稍后...");
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void initCompant() {
		ids = this.getIntent().getStringArrayExtra("id");
		// Prefixing "1," builds the favourite key, e.g. id "42" becomes "1,42"; get, save and
		// delete all use this same key.
		noticeId ="1,"+ ids[0];
		noticeName = ids[1];
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		myApp = (MyApp) getApplication();
	}

	private void setInitData() {
		// Titles over ten characters are cut to their first ten plus "...", so a 14-character
		// title shows 10 characters and the ellipsis.
		titleBar.setTitleStringText(ids[1].length()>10?ids[1].substring(0, 10)+"...":ids[1], true);
		flag = data.get(noticeId,"1");
		// Only the not-collected case swaps the icon; a stored item keeps the mycollect_btn icon
		// from initTitleView until it is toggled.
		if(flag==false){
			titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		}
		startRunnable(0);
	}

	/**
	 * Inside this method the int parameter data hides the CollectDB field of the same name; only 0
	 * configures and loads the page.
	 */
	private void startRunnable(int data) {
		if (data == 0) {
			WebView web_source = (WebView) this.findViewById(R.id.web_source);
			// 设置WebView能够执行javascript脚本
			WebSettings webSettings = web_source.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDefaultFontSize(16);
			webSettings.setAllowFileAccess(true);
			
			// The session cookie is set for the news URL before loadUrl so the page request
			// carries JSESSIONID; with no stored cookie the page loads without one.
			CookieManager cookieManager = CookieManager.getInstance();
			if (myApp.getCookies() != null)
				cookieManager.setCookie(AppConstants.URL_JK_XW_XX,
						"JSESSIONID=" + myApp.getCookies());
			
			web_source.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int progress) {
					Log.d("progress", progress+"");
					// At 100 the progress bar closes; any lower value reopens it if it is not
					// showing, so a later page load inside the WebView shows it again.
					if(progress==100){
						Log.d("progress_1", progress+"");
						baseMethods.closeProgressBar();
					}else{
						Log.d("progress_2", progress+"");
						if(!baseMethods.checkProgressBar()){
							baseMethods.showProgressBar(HealthNewsDetailActivity.this,"努力加载中，请稍后...");
						}
					}
				}
			});
			
			web_source.setWebViewClient(new WebViewClient());
			// 加载需要显示的网页
			web_source.loadUrl(AppConstants.URL_JK_XW_XX+ "?op=2&id=" + ids[0]);
		}
	}


	private void responseClick() {
		titleBar.setBtnRightOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(flag==false){
		        	try{
		        		Date now = new Date(); 
	    				data.save(noticeId, noticeName, "1", now,"");
			            Toast.makeText(HealthNewsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			            titleBar.setBtnRightSize(R.drawable.collect_true, 24);
			            flag = true;
		        	}catch(Exception e){
		        		e.getStackTrace();
		        		Toast.makeText(HealthNewsDetailActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
		        	}
		        }else if(flag==true){
		        	try {
	    				data.delect(noticeId,"1");
	    				Toast.makeText(HealthNewsDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
	    				titleBar.setBtnRightSize(R.drawable.collect_false, 24);
	    				flag = false;
	    			}catch(Exception e){
	    				e.getStackTrace();
	    				Toast.makeText(HealthNewsDetailActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
	    			}
	        		    					
		        }
			}
		});
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			// 调用父类finish
			finish();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();// 关闭当前页面
		}
		return super.onKeyDown(keyCode, event);
	}
}
