/*
 * Shows a message home screen with a bottom menu grid and a seven-row list whose row texts are
 * filled in as background HTTP requests return. onCreate binds views, sizes the header and bottom
 * bar from the screen height, then starts requests on plain threads; each request posts its result
 * to a Handler, which updates one adapter row on the UI thread. Row clicks check network, login
 * state (myApp.getOn()) and the user's package number before opening a detail screen, passing the
 * arrays that toStrings filled. Returning from LoginActivity with data re-runs the login-dependent
 * requests, and a double back press within two seconds exits, logging out first when logged in and
 * online.
 */
package com.draterex.yyjk.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.AppAdvise;
import com.draterex.yyjk.beans.NewOrderBean;
import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.service.PullService;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.adapter.MessageAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.util.HttpUtil;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.JSONUtil;

public class MessageActivity extends SuperActivity  {
	/** 气泡列表 */
	private ListView mListView = null;

	/** 自定义菜单Adapter */
	private HomeMenuAdapter mHomeMenuAdapter = null;

    private RelativeLayout.LayoutParams params,params2;

	/** 自定义菜单 */
	private GridView menu_grid = null;
	private  LinearLayout mHigh,mHeader_H;
	/** 自定义气泡内容 */
	private MessageAdapter mMessageAdapter;
	
	/** 后台频繁访问辅助 */
	private RequestGetRunnable mRequestRunnable;
	
//	常用的基本方法
	private BaseMethods baseMethods=new BaseMethods();
	  
	private MyApp myApp;
	private String[] texts,times;
	/**
	 * Stays all null until orderHandler parses an order, so a null slot 0 is how row 2 knows no
	 * order has loaded; the 17 slots match the indexes toStrings writes.
	 */
	private String[] orderParams=new String[17];//预约信息参数
	/**
	 * Same null-until-loaded rule as orderParams, with 9 slots filled by toStrings(AppAdvise).
	 */
	private String[] systemAnswer=new String[9];//系统回复参数
	private String[] docAnswer=new String[15];//医生回复参数
	
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_new_view);

		// The bar is closed again at the end of setInitData, and also by mHandler when the row 0
		// request answers or times out.
		baseMethods.showProgressBar(MessageActivity.this,"努力加载中,请稍后...");
		
		
		// initCompant must run first because setInitData and responseClick use the views and myApp
		// it assigns.
		initCompant();
		setInitData();
		responseClick();
	}

	/**
	 * 初始化布局组件
	 */
	private void initCompant() {
		menu_grid = (GridView) this.findViewById(R.id.home_view_gridView1);
		mListView = (ListView) this.findViewById(R.id.message_lisview1);
		mHigh = (LinearLayout) this.findViewById(R.id.message_down);
		mHeader_H=(LinearLayout)this.findViewById(R.id.message_header);
		myApp = (MyApp)getApplication();
	}

	/**
	 * 布局数据的初始化
	 */
	
	private void setInitData() {

		mHomeMenuAdapter = new HomeMenuAdapter(this);
		mHomeMenuAdapter.setIcons(R.drawable.home_menu_fzdy_press, 0);
		mHomeMenuAdapter.setScreen(screen_w,screen_h);//把屏幕信息传递到adapter里
		Log.d("高度/宽度",screen_h+"/"+screen_w);
		
        // Header height is the screen height times header_h, cast to int; for example a screen_h
        // of 800 and a factor of 0.1 gives 80 pixels, with any fraction truncated.
        params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (screen_h*header_h));
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        
		mHeader_H.setLayoutParams(params2);

		// The bottom bar gets a height of screen_h times down_h and is pinned to the parent's
		// bottom, just as the header is pinned to the top.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                (int) (screen_h*down_h));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        mHigh.setLayoutParams(params);
  
    	menu_grid.setAdapter(mHomeMenuAdapter);
    	baseMethods.closeProgressBar();
    	
    	

    	// Row indexes used everywhere below: 0 and 1 network content, 2 order reminder, 3
    	// placeholder, 4 doctor reply, 5 medicine reminder, 6 system reply.
    	final String[] text={"正在加载中...","正在加载中...","正在加载中...",
    			"正在努力开发中，敬请期待！","正在加载中...","每日服用药品提醒","正在加载中..."};
    	final String[] time={"","","",
    			"","","",""};
    	
    	mMessageAdapter = new MessageAdapter(this, text.length,text,time,screen_w,screen_h);

		mListView.setAdapter(mMessageAdapter);
		
		if(isHasNetWork){

			 // Requests 0 to 2 each run on a new thread and report back through a Handler; request
			 // 3 only sets row 4's text.
			 startRunnable(0);
			 startRunnable(1);
		     startRunnable(2);
		     startRunnable(3);
			
		}else{
			 
			 // Offline, rows 0 to 5 show the no-network text while row 6 keeps its loading text,
			 // and a new adapter is built from the changed arrays.
			 text[0]=text[1]=text[2]=text[3]=text[4]=text[5]="网络不可用，暂无法访问";
					
			 mMessageAdapter = new MessageAdapter(this, text.length,
					 text,time,screen_w,screen_h);
			    	
			 mListView.setAdapter(mMessageAdapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// A result with no data Intent is ignored; requestCode 0 is what every login launch below
		// uses.
		if(data!=null){
			switch (requestCode) {
			case 0:
				// After a login returns, only the login-dependent rows 2, 6 and 4 are refreshed;
				// row 0 is not requested again.
				startRunnable(1);
				startRunnable(2);
				startRunnable(3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 相应菜单点击
	 */
	private void responseClick() {
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long arg3) {
				// Position 0 does nothing; positions 1 to 4 open their screens with the true flag,
				// unlike the list rows below, which pass false.
				switch (position) {
				case 0:
					break;
				case 1:
					baseMethods.setIntentTo(MessageActivity.this, GuideDocActivity.class, true,MessageActivity.this);
					break;
				case 2:
					baseMethods.setIntentTo(MessageActivity.this, MakeOrderActivity.class, true,MessageActivity.this);
					break;
				case 3:
					baseMethods.setIntentTo(MessageActivity.this, AskMainActivity.class, true,MessageActivity.this);
					break;
				case 4:
					baseMethods.setIntentTo(MessageActivity.this, ManagerActivity.class, true,MessageActivity.this);
					break;
				default:
					break;
				}
			
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long arg3) {
				switch (position) {
				case 0://系统通知
					if(isHasNetWork){
						baseMethods.setIntentTo(MessageActivity.this,SystemNoticeActivity.class, false,MessageActivity.this);
					}else{
						Toast.makeText(MessageActivity.this,"网络未连接，请先设置网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if(isHasNetWork){
						baseMethods.setIntentTo(MessageActivity.this,HealthInfoActivity.class, false,MessageActivity.this);
					}else{
						Toast.makeText(MessageActivity.this,"网络未连接，请先设置网络", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2://预约信息
					if(myApp.getOn()==1){
						// Integer.parseInt throws if the package string is not a decimal integer;
						// packages below 3 are turned away from this row.
						if(Integer.parseInt(myApp.getUserInfo().getPack())<3){
							Toast.makeText(context, "就诊提醒为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
						}else{
							// orderParams[0] is non-null only after orderHandler parsed a real
							// order, so this separates a loaded order from no order.
							if(orderParams[0]!=null){
								baseMethods.setIntentTo(MessageActivity.this,SeeDocHintActivity.class, false,MessageActivity.this,orderParams);
							}else{
								Toast.makeText(MessageActivity.this, "您还没有未完成的订单", Toast.LENGTH_SHORT).show();
							}
						}							
					}else{
						// Launched for result with request code 0 so that onActivityResult can
						// refresh the rows after login.
						Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 0);
					}
					break;
				case 3:
					Toast.makeText(MessageActivity.this,"正在努力开发中，敬请期待！", Toast.LENGTH_SHORT).show();
					break;
				case 4://医生回复
					if(myApp.getOn()==1){
						if(Integer.parseInt(myApp.getUserInfo().getPack())<3){
							Toast.makeText(context, "医生提醒为5元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
						}else{
							baseMethods.setIntentTo(MessageActivity.this,DocAnswerActivity.class, false,MessageActivity.this);
						}					
					}else{
						Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 0);
					}
					break;
				case 5://用药提醒
					if(myApp.getOn()==0){
						// Unlike rows 2, 4 and 6, this login screen is not opened for a result, so
						// returning from it does not refresh the rows.
						baseMethods.setIntentTo(MessageActivity.this, LoginActivity.class, false,MessageActivity.this);
					}else{
						// Any package number of 0 or more passes, so only a negative value reaches
						// the toast.
						if(Integer.parseInt(myApp.getUserInfo().getPack())>-1){
							baseMethods.setIntentTo(MessageActivity.this,MedicineRemindActivity.class, false,MessageActivity.this);
						}else{
							Toast.makeText(MessageActivity.this, "用药提醒为3元套餐，请更新套餐后使用", Toast.LENGTH_SHORT).show();
						}
					
					}	
					break;
				case 6://系统回复
					if(myApp.getOn()==1){
						if(systemAnswer[0]!=null){
							baseMethods.setIntentTo(MessageActivity.this,SystemAnswerActivity.class, false,MessageActivity.this,systemAnswer);
						}else{
							Toast.makeText(MessageActivity.this, "您还没有任何系统回复,我们期待您的反馈建议", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 0);
					}
					
					break;
				default:
					break;
				}
			
			}
		});
	}
	
	
	/**
	 * 启动后台进程
	 */
	 private void startRunnable(int i) {
		 
		 // Cleared first so that a branch which builds no request (logged out, i equal to 3, or an
		 // unknown i) starts no thread below.
		 mRequestRunnable = null;
		 if(i==0){
			 mRequestRunnable = new RequestGetRunnable(
					  AppConstants.URL_JK_ZX, "op=0", myApp, mHandler);
			 
		}else if(i == 1){
			if(myApp.getOn()==0){
				mMessageAdapter.changeText(2, "请先登录！");
				mMessageAdapter.notifyDataSetChanged();
		    }else{
		    	// The order reply goes to orderHandler, which writes row 2.
		    	mRequestRunnable=new RequestGetRunnable(
		    			AppConstants.URL_ORDER, "op=8", myApp, orderHandler);
		    }
		    
		}else if(i==2){
			 if(myApp.getOn()==0){
				 mMessageAdapter.changeText(6, "请先登录！");
				 mMessageAdapter.notifyDataSetChanged();
			 }else{
				 // The system reply goes to systemHanlder, which writes row 6.
				 mRequestRunnable=new RequestGetRunnable(
			    			AppConstants.IP+"zxindex.gl", "op=a", myApp, systemHanlder);
			 }
			 
		}else if(i==3){
			if(myApp.getOn()==0){
				mMessageAdapter.changeText(4, "请先登录！");
				mMessageAdapter.notifyDataSetChanged();
		    }else{
		    	 mMessageAdapter.changeText(4, "医生提醒、回复、随访");
		    	 mMessageAdapter.notifyDataSetChanged();
		    	
		    }
			
		}
		
		// 只在本次创建了请求时才启动线程
		if(mRequestRunnable!=null){
			Thread mThread = new Thread(mRequestRunnable);
			mThread.start();
		}
		
	 }	  
	  
	 /**
	 * 异步更新handler
	 */
	final Handler mHandler = new Handler() {

		// Code 128 carries the response text and 256 a timeout; both close the loading bar.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				baseMethods.closeProgressBar();
				String result = (String) msg.obj;
				 // The response's title and ts values become parallel arrays, and setmTexts is
				 // given texts.length as the row count.
				 texts=JSONUtil.toJSONString(result, "title");
				 times=JSONUtil.toJSONString(result, "ts");
				 mMessageAdapter.setmTexts(texts.length,texts,times);
				 mMessageAdapter.notifyDataSetChanged();
			break;
			case 256:
				baseMethods.closeProgressBar();
				Toast.makeText(MessageActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	};
	final Handler orderHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
	            String res  = (String) msg.obj;
				 Log.d("res", res);
				 NewOrderBean order;
				 String text="";
				 // A response starting with '0' means no open order; an empty response would throw
				 // StringIndexOutOfBoundsException here.
				 if(res.charAt(0)=='0'){
					 text+="您没有未完成的订单";
				 }else{
					 order = JSONArray.parseObject(res, NewOrderBean.class);
					 orderParams=toStrings(order);
					 // The row text is the visit time, two spaces, then the hospital, for example
					 // "2pm  City Hospital".
					 text+=order.getJzhsj()+"  ";
					 text+=order.getHospital();
				 }
				 
				 mMessageAdapter.changeText(2, text);
				 mMessageAdapter.notifyDataSetChanged();	
			break;
			
			default:
				break;
			}

		}

	};
	final Handler systemHanlder = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				String str=msg.obj.toString();
				String title="";
				String time="";
				// A leading '0' means no reply, leaving time empty so row 6 shows the no-reply
				// text with a blank time.
				if(str.charAt(0)=='0'){
					title+="您还没有系统回复";
				}else{
					// PullService.a is reset to 0 only when a system reply was received.
					PullService.a=0;
					AppAdvise appAdvise = JSONArray.parseObject(str, AppAdvise.class);
					systemAnswer=toStrings(appAdvise);
					title=appAdvise.getTitle();
					time=appAdvise.getSts();
				}
				mMessageAdapter.changeTime(6, time);
				mMessageAdapter.changeText(6, title);
				mMessageAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
			
		}
		
	};
	final Handler docHanlder = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 128:
				String str=msg.obj.toString();
				String title="";
				String time="";
				if(str.charAt(0)=='0'){
					title+="您还没有医生回复";
				}else{
					// Mirrors systemHanlder for row 4, resetting PullService.b instead.
					PullService.b=0;
					Txtzixun tXun = JSONArray.parseObject(str, Txtzixun.class);
					docAnswer=toStrings(tXun);
					title=tXun.getTitle();
					time=tXun.getEts();
				}
				Log.d("time", time);
				mMessageAdapter.changeTime(4, time);
				mMessageAdapter.changeText(4, title);
				mMessageAdapter.notifyDataSetChanged();
				
				break;			
			default:
				break;
			}
			
		}
	};
    final Handler lHandler = new Handler() {

        public void handleMessage(Message msg) {
            // msg.what is not checked, so a failed logout request (256) still logs out locally and
            // closes the screen.
            baseMethods.closeProgressBar();
            myApp.setOn(0);
            BackActivity();

            context.finish();
        }

    };

	/**
	 * 注销登录，完成后退出程序
	 */
private void logout(){
	//	创建子线程

	Thread mThread = new Thread(new Runnable()
	{
		public void run()
		{
			try{

				// The response is ignored; reaching the next line at all is what counts as
				// success.
				HttpUtil.httpGet(AppConstants.IP+"login.gl?op=0","",myApp);
				Message msg=new Message();
				msg.what=128;

				lHandler.sendMessage(msg);
			}catch (Exception e) {
				Message msg=new Message();
				msg.what=256;
				lHandler.sendMessage(msg);
				Log.e("退出出错", ""+e);
			}
		}});
	mThread.start();
}
 /**
  * Writes into the existing orderParams array and returns it, so the assignment in orderHandler
  * keeps the same array; the index order is the layout handed to SeeDocHintActivity.
  */
 private String[] toStrings(NewOrderBean order){
	 
	 orderParams[0]=order.getId();
	 orderParams[1]=order.getJzhsj();
	 orderParams[2]=order.getExpert();
	 orderParams[3]=order.getHospital();
	 orderParams[4]=order.getHosdept();
	 orderParams[5]=order.getState();
	 orderParams[6]=order.getTime();
	 orderParams[7]=order.getPlace();
	 orderParams[8]=order.getXuhao();
	 orderParams[9]=order.getRemind();
	 orderParams[10]=order.getContent();
	 Log.d("content_1", "remind:"+order.getRemind()+" content:"+order.getContent());
	 orderParams[11]=order.getIllinfo();
	 orderParams[12]=order.getPress();
	 orderParams[13]=order.getSugar();
	 orderParams[14]=order.getTemper();
	 orderParams[15]=order.getHighw();
	 orderParams[16]=order.getFlag();
		
	 return orderParams;
 }
 /**
  * Fills systemAnswer in place in the slot order SystemAnswerActivity receives; state is turned
  * into text by string concatenation.
  */
 private String[] toStrings(AppAdvise appAdvise){
	 
	 systemAnswer[0]=appAdvise.getId();
	 systemAnswer[1]=appAdvise.getAppid();
	 systemAnswer[2]=appAdvise.getTitle();
	 systemAnswer[3]=appAdvise.getAdvise();
	 systemAnswer[4]=appAdvise.getAnswer();
	 systemAnswer[5]=appAdvise.getUserid();
	 systemAnswer[6]=appAdvise.getState()+"";
	 systemAnswer[7]=appAdvise.getTs();
	 systemAnswer[8]=appAdvise.getSts();
	 
	 return systemAnswer;
 }
 /**
  * Fills docAnswer in place; gender, age and state are turned into text by string concatenation.
  */
 private String[] toStrings(Txtzixun tXun){
	 
	 docAnswer[0]=tXun.getId();
	 docAnswer[1]=tXun.getUserid();
	 docAnswer[2]=tXun.getExpert();
	 docAnswer[3]=tXun.getTitle();
	 docAnswer[4]=tXun.getGender()+"";
	 docAnswer[5]=tXun.getAge()+"";
	 docAnswer[6]=tXun.getArea();
	 docAnswer[7]=tXun.getSicktime();
	 docAnswer[8]=tXun.getDrugused();
	 docAnswer[9]=tXun.getReport();
	 docAnswer[10]=tXun.getProblem();
	 docAnswer[11]=tXun.getAnswer();
	 docAnswer[12]=tXun.getState()+"";
	 docAnswer[13]=tXun.getTs();
	 docAnswer[14]=tXun.getEts();
	 
	 return docAnswer;
 }

     /**
      * Only the back key is acted on, and every key returns false.
      */
     public boolean onKeyDown(int keyCode,KeyEvent event){   
              
        if(KeyEvent.KEYCODE_BACK==keyCode)   
        {   
        	exitApp(MessageActivity.this);
        }   
        return false;   
    }
    
    private void exitApp(Activity context) {
		/**
		 * 
		 * 连续按两次退出程序
		 */
		
		if ((System.currentTimeMillis() - exitTime) > 2000)
		{
			Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();

		}
		else
		{

			// When logged in and online, closing the screen is left to lHandler after the logout
			// request ends; otherwise it happens at once.
			if (myApp.getOn() == 1 && isHasNetWork)
			{
				baseMethods.showProgressBar(MessageActivity.this,"正在退出...");
				logout();
				
			}
			else
			{
				BackActivity();
				context.finish();
			}
			
		}
	}
}
