/*
 * Shows one expert's profile. It reads the expert id and name from the launching intent, checks
 * the local favourites table for that id, then starts two background threads: one fetches the
 * portrait and one fetches the detail text. nHandler puts the portrait in place. mHandler closes
 * the progress dialog and parses the JSON reply into an ExpertBean, which fills the text views and
 * an introduction WebView; on an empty or failed reply it shows placeholders instead. The title
 * bar's right button toggles the favourite record and its icon, and flag tracks whether the expert
 * is currently saved.
 */
package com.draterex.yyjk.service.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.ExpertBean;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageRunnable;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

import java.util.Date;

public class ExpertDetailActivity extends SuperActivity {

	
	private ImageView mImageView = null;    //头像 
	private TextView  name_Text = null;     // 名字
	private TextView  age_Text = null;      //年龄
	private TextView  gender_Text = null;  //性别
	private TextView  zhich_Text = null; //职称
	private TextView  xueli_Text = null;  //学历
	private TextView  workyear_Text = null; //工作年限
	private TextView  guahaofei_Text = null;  //挂号费
	private TextView  score_Text = null;  //评分
	private TextView  voicecode_Text = null; // 语音坐席号
	private TextView  goodat_Text = null; // 擅长疾病
	
	private WebSettings mWebSettings = null;
	private WebView expert_ins_wv = null;
	private Bitmap mBitmap = null;
	
	/**
	 * Query string "eid=<expertId>", shared by the image request and the detail request.
	 */
	private String requestParams = null;
	
	private MyApp myApp;
	
	/**
	 * Stays a default instance until a successful detail reply replaces it with the parsed bean.
	 */
	private ExpertBean expertBean = new ExpertBean();
	
	private RequestGetRunnable mRequestGetRunnable = null;
	private ImageRunnable  mImageRunnable = null;
	
	private BaseMethods mBaseMethods = new BaseMethods();
	
	/**
	 * Built with the activity as context when the field is initialised, which happens before
	 * onCreate runs.
	 */
	private CollectDB data = new CollectDB(this);
	/**
	 * True while the expert is stored as a favourite; it decides whether the right button saves or
	 * deletes.
	 */
	private boolean flag = false;
	
	private String expertId = null;
	
	/**
	 * Starts as the intent extra and is overwritten by the server's name on success; this is the
	 * name saved with a favourite.
	 */
	private String expertName = "";
	
	private TitleBarView titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_detail_view);
		// Views must be bound first, because the title setup, setInitData and both handlers all
		// use these fields.
		initCompant();
		initTitleView();
		setInitData();
		responseClick();	
	}


	
	private void initCompant(){
		age_Text = (TextView)findViewById(R.id.expert_age_text);
		titleBar = (TitleBarView)findViewById(R.id.title_bar);
		name_Text = (TextView)findViewById(R.id.expert_name);
		mImageView = (ImageView)findViewById(R.id.expert_image);
		name_Text = (TextView)findViewById(R.id.expert_name_text);
		gender_Text = (TextView)findViewById(R.id.expert_gender_text);
		zhich_Text = (TextView)findViewById(R.id.expert_zhich_text);
		xueli_Text = (TextView)findViewById(R.id.expert_xueli_text);
		
		workyear_Text = (TextView)findViewById(R.id.expert_workyear_text);
		guahaofei_Text = (TextView)findViewById(R.id.expert_guahaofei_text);
		score_Text = (TextView)findViewById(R.id.expert_score_text);
		voicecode_Text = (TextView)findViewById(R.id.expert_voicecode_text);
		goodat_Text = (TextView)findViewById(R.id.expert_goodat_text);
		
		expert_ins_wv = (WebView)findViewById(R.id.expert_ins_webView1);
		
	
		myApp = (MyApp)getApplication();
	}
	
	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setBtnRightSize(R.drawable.mycollect_btn, 24);
		titleBar.setTitleText(R.string.expert_info);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}
	
	private void setInitData(){
		Bundle bundle = getIntent().getExtras();
		expertId = bundle.getString("expertId");
		
		expertName = bundle.getString("expertName");
		
		// The same "3" is passed to save and delect below, so lookup, insert and removal all
		// target the same record kind.
		flag = data.get(expertId, "3");
		
		// Only a non-favourite swaps the icon to collect_false; a saved expert keeps the
		// mycollect_btn icon set in initTitleView.
		if(!flag){
			titleBar.setBtnRightSize(R.drawable.collect_false, 24);
		}
		
		requestParams = "eid=" + expertId;
		// Only mHandler closes this dialog, so it stays up until the detail reply arrives,
		// whatever happens to the image.
		mBaseMethods.showProgressBar(context, "正在加载信息，请稍等……");	
		// The image and detail requests run on separate threads at the same time, so either
		// handler may fire first.
		mImageRunnable = new ImageRunnable(nHandler,AppConstants.URL_NY_GETDOCTORPICTURE,requestParams,myApp);
		Thread thread= new Thread(mImageRunnable);
		thread.start();
		
		
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_GETDOCTORDETAIL,requestParams,myApp,mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();	
	}

	
	// 128: request succeeded, 256: request failed
	final Handler nHandler = new Handler()
    { 
             public void handleMessage(Message msg) 
            { 
             super.handleMessage(msg); 
                     switch(msg.what) 
                     { 
                    
                     case 256: 
         				Toast.makeText(ExpertDetailActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
                            break; 
                     case 128: 
                             if(msg.obj != null) 
                             { 
                            	 
                                 // Keeps the bitmap in a field as well as showing it.
                                 mBitmap=(Bitmap)msg.obj;
                                 Log.i("doctor", ""+mBitmap);
                               
                                 mImageView.setImageBitmap(mBitmap);
                                     
                             } 
                            break;
                     default:
                         break;
                     } 
             } 
     };

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// Closes the progress dialog before the switch, so every message closes it, including
			// unknown codes.
			mBaseMethods.closeProgressBar();
			switch(msg.what){
			case 128:
				String res = (String)msg.obj;
				Log.i("doctor", res);
				// A reply starting with '0' or '-', such as "0" or "-1", means no data. The name
				// from the intent and "暂无" placeholders are shown, and gender, age and title keep
				// their layout text.
				if(res.charAt(0) == '0' || res.charAt(0) == '-'){
					
					name_Text.setText(expertName);		
					workyear_Text.setText("暂无");		
					guahaofei_Text.setText("暂无");		
					score_Text.setText("暂无");		
					voicecode_Text.setText("暂无");		
					goodat_Text.setText("擅长疾病  暂无");
					break;
				}
				
				Gson gson = new Gson();
				expertBean = gson.fromJson(res, ExpertBean.class);
				if(expertBean!=null){
					
					expertName = expertBean.getName();
					name_Text.setText(expertName);
					// A parsed gender of 1 shows 男; any other number, such as 0 or 2, shows 女.
					if(Integer.parseInt(expertBean.getGender()) == 1){	
						gender_Text.setText("男");
					}else{
						gender_Text.setText("女");
					}
					// An age of "0" leaves the view at its layout text; "35" becomes "35岁".
					if(!expertBean.getAge().equals("0")){
						age_Text.setText(expertBean.getAge() + "岁");
					}
					zhich_Text.setText(expertBean.getZhichName());

					xueli_Text.setText(expertBean.getXueli());
					// Same rule as age: "0" is skipped and "8" becomes "8年".
					if(!expertBean.getWorkyear().equals("0")){
						workyear_Text.setText(expertBean.getWorkyear() + "年");
					}

					guahaofei_Text.setText(expertBean.getGuahaofei());
					score_Text.setText("100");
					voicecode_Text.setText(expertBean.getVoicecode());
					goodat_Text.setText("擅长疾病  " + expertBean.getGoodat());
				
				String ins = expertBean.getIntroduce();//专家的简介
				// Both a real null and the literal text "null" become an empty string, so the
				// WebView shows blank rather than the word.
				if(ins == null || "null".equals(ins)){
					ins = "";
				}
				
				mWebSettings = expert_ins_wv.getSettings();//设置WebView属性
				
				
				// The introduction is shown as static HTML, with scripts and zoom turned off.
				mWebSettings.setJavaScriptEnabled(false);
				mWebSettings.setBuiltInZoomControls(false);
				mWebSettings.setLightTouchEnabled(true);
				    mWebSettings.setSupportZoom(false);  
				    expert_ins_wv.setHapticFeedbackEnabled(false); 
				
				
					// Loads the introduction as a UTF-8 HTML fragment, with an empty base URL and
					// no history URL.
					expert_ins_wv.loadDataWithBaseURL("", ins, "text/html", "UTF-8", null);
				}
				break;
			// Failure shows the same placeholders as an empty reply, plus a long timeout toast.
			case 256:
				name_Text.setText(expertName);		
				workyear_Text.setText("暂无");		
				guahaofei_Text.setText("暂无");		
				score_Text.setText("暂无");		
				voicecode_Text.setText("暂无");		
				goodat_Text.setText("擅长疾病  暂无");
				Toast.makeText(ExpertDetailActivity.this, "网络超时", Toast.LENGTH_LONG).show();
				break;
			}
			
		}	
	};
	
	private void responseClick(){
	
		titleBar.setBtnRightOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

	
				
				 // Saves the id, name, type "3", the current time and the name from
				 // HosptialDetailActivity's static hospitalBean. If saving throws, flag and the
				 // icon stay as they were and a failure toast appears.
				 if(!flag)
				 {

					 try
				     {
				   	  
				   	  Date date = new Date();
				   	data.save(expertId, expertName, "3", date,HosptialDetailActivity.hospitalBean.getName());
				    Toast.makeText(ExpertDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				     titleBar.setBtnRightSize(R.drawable.collect_true, 24);
				     flag=true;
				     }catch (Exception e){
				   	 e.getStackTrace();
				     Toast.makeText(ExpertDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				   	  }
				 }
				 
				 
                 else if(flag)
                 {
                     // Removes the record by id and type "3" and restores the collect_false icon;
                     // flag changes only if the delete returns normally.
                     try
                     {
                   	  data.delect(expertId, "3");
                     Toast.makeText(ExpertDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                     titleBar.setBtnRightSize(R.drawable.collect_false, 24);
                     flag=false;
                     }catch (Exception e){
                   	 e.getStackTrace();
                     Toast.makeText(ExpertDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                   	  }
               }
				 
			}
		});
			
			
			
	}

	/**
	 * The left title button closes the screen.
	 */
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ExpertDetailActivity.this.finish();
		}		
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. The activity finishes and the event is still passed
		// to super.
		if (4 == keyCode) {        
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
