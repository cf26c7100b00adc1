/*
 * Shows the details of one hospital department. onCreate binds the views. setInitData then reads
 * the department ID and name from the intent, sets the collect icon from the local CollectDB and
 * starts a RequestGetRunnable on its own thread, aimed at mHandler. The handler runs on the main
 * thread, closes the progress bar and fills the text views and the WebView from the reply. The
 * collect button adds or removes a CollectDB record under category "2", and flag mirrors whether
 * that record exists. The expert button opens ExpertListActivity for the same ID.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.HospitalDepartment;
import com.draterex.yyjk.beans.JsonToBean;
import com.draterex.yyjk.db.CollectDB;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;

import java.util.Date;

/**
 * Descriptions: 科室详细页面
 */
public class DepartmentDetailActivity extends SuperActivity{
	
	/*科室Bean*/
	public HospitalDepartment mHospitalDepartment = null;
	
	/*操作控件*/
	
	/*返回按钮*/
	private Button back_btn = null;
	
	/*擅长疾病*/
	private TextView specialText = null;
	
	/*负责人*/
	private TextView fzrText = null;
	
	/*取号方式*/
	private TextView qhmodeText = null;
	
	/*取号时间*/
	private TextView qhtimeText = null;
	
	/*专家列表*/
	private Button expertListbtn = null;
	
	/*科室名称*/
	private TextView departName = null;
	
	/*WebView设置*/
	private WebSettings mWebSettings = null;
	
	/*科室介绍*/
	private WebView department_ins_wv = null;
	
	/*收藏按钮*/
	private Button collect_bn=null;
	
	/*工具*/
	private BaseMethods mBaseMethods = new BaseMethods();
	
	/*请求数据*/
	private RequestGetRunnable mRequestGetRunnable = null;
	
	/*科室名称*/
	private String deName;

	/*数据库操作对象*/
	private CollectDB data = new CollectDB(this);
	
	/*收藏标志*/
	private boolean flag = false;
	
	/*科室ID*/
	private String departId = null;
	
	/*全局变量*/
	private MyApp myApp;
	
	/*主线程handler，用于处理网络请求返回的数据*/
	private Handler mHandler = new Handler(){
		// The Handler is created as a field initializer, so it binds to the main thread's looper
		// and this method can update views while the request itself runs on another thread. Every
		// message closes the progress bar that setInitData opened, whatever its code.
		public void handleMessage(Message msg) {
			//关闭网络请求显示进度条
			mBaseMethods.closeProgressBar();
			switch (msg.what) {
			//网络请求错误
			case 256:
				// A what of 256, and a 128 reply starting with '0' or '-', both show the same
				// placeholders: the name from the intent, an empty speciality and 暂无 for the other
				// fields.
				departName.setText(deName);
				specialText.setText("");
				fzrText.setText("暂无");
				qhmodeText.setText("暂无");
				qhtimeText.setText("取号时间： "+"暂无");
				Toast.makeText(DepartmentDetailActivity.this, "网络超时", Toast.LENGTH_LONG).show();
				break;
				//网络请求成功
			case 128:
				// A 128 message must carry the reply text in obj. The first character picks the
				// path: "-1..." or "0..." shows placeholders, and anything else is parsed as JSON.
				String res = (String) msg.obj;
				if ((res.charAt(0) == '0')||(res.charAt(0) == '-')) {
					departName.setText(deName);
					specialText.setText("");
					fzrText.setText("暂无");
					qhmodeText.setText("暂无");
					qhtimeText.setText("取号时间： "+"暂无");
				} else {
					Log.i("doctor",res);
					mHospitalDepartment = JsonToBean.getBean(res, HospitalDepartment.class);
					// If JsonToBean yields null, no view is updated and no toast is shown, so the
					// screen keeps its layout text.
					if(mHospitalDepartment!=null){
						specialText.setText(mHospitalDepartment.getSpecialName());
						fzrText.setText(mHospitalDepartment.getFzr());
						qhmodeText.setText(mHospitalDepartment.getQhmode());
						qhtimeText.setText("取号时间： "+mHospitalDepartment.getQhtime());
						// The heading always uses the name passed in the intent, never a name from
						// the reply.
						departName.setText(deName);
						String intro = mHospitalDepartment.getIntroduce();
						
						// A literal "null" string in the reply is treated like a missing
						// introduction, so that word is not rendered.
						if(intro == null || "null".equals(intro)){
							intro = "";
						}
						// The introduction is HTML, so it goes into the WebView. Zoom and haptic
						// feedback are turned off for this read-only text.
						mWebSettings = department_ins_wv.getSettings();
						mWebSettings.setJavaScriptEnabled(true);
						mWebSettings.setBuiltInZoomControls(false);
						mWebSettings.setLightTouchEnabled(true);
						mWebSettings.setSupportZoom(false);
						department_ins_wv.setHapticFeedbackEnabled(false);
						// With an empty base URL and a null history URL, the markup string is
						// loaded directly as UTF-8 text/html.
						department_ins_wv.loadDataWithBaseURL("", intro,
								"text/html", "UTF-8", null);
					}
				}
				break;
			default:
				break;
			}
		};
		
	};
	

	/**
	 * 页面创建时重写方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.departmen_detail_view);
		// The views must be bound before setInitData writes to collect_bn and before responseClick
		// attaches listeners, or those calls hit null fields.
		initCompant();
		setInitData();
		responseClick();
	}
	
	/**
	 * 控件初始化
	 */
	private void initCompant(){
		back_btn = (Button) findViewById(R.id.body_illness_view_back_button1);
		departName = (TextView)findViewById(R.id.depart_name);
		specialText = (TextView)findViewById(R.id.department_specialName);
		fzrText = (TextView) findViewById(R.id.department_fzr);
		qhmodeText = (TextView)findViewById(R.id.department_qhmode);
		qhtimeText = (TextView)findViewById(R.id.department_qhtime);
		expertListbtn = (Button)findViewById(R.id.expertlist);
		department_ins_wv = (WebView)findViewById(R.id.department_ins_webView1);
		collect_bn = (Button)findViewById(R.id.department_collect_button);
		// myApp is passed to RequestGetRunnable in setInitData, so it must be set here first.
		myApp = (MyApp) getApplication();
	}
	
	/**
	 * 设置初始数据
	 */
	private void setInitData(){
		// The starting intent must carry the extras "DepartId" and "departName". If it has no
		// extras, getExtras returns null and the next line throws.
		Bundle bundle = getIntent().getExtras();
		departId = bundle.getString("DepartId");
		deName = bundle.getString("departName");
		Log.i("doctor",departId);
		
		/*根据科室ID将是否收藏填充收藏按钮*/
        flag = data.get(departId, "2");
        // Only the not-collected state is drawn here. A collected department keeps the button
        // background that the layout gives it.
        if(flag!=true){
        	collect_bn.setBackgroundResource(R.drawable.collect_false);
        }
		//请求网络数据
		String did = "did="+departId;
		// The progress bar is closed only in mHandler, so it stays up until the runnable posts a
		// message.
		mBaseMethods.showProgressBar(context, "正在加载信息，请稍等……");
		// The query is sent as "did=<id>"; for example, ID 12 gives "did=12".
		mRequestGetRunnable = new RequestGetRunnable(AppConstants.URL_NY_GETDEPTDETAIL, did, myApp,mHandler);
		Thread mThread = new Thread(mRequestGetRunnable);
		mThread.start();
	}
	
	/**
	 * 操作控件的事件处理
	 */
	private void responseClick(){
		/*返回按钮点击事件*/
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		/*查看专家按钮*/
		expertListbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DepartmentDetailActivity.this,
						ExpertListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// ExpertListActivity receives the department ID under the key "did", not the
				// "DepartId" key this screen reads.
				intent.putExtra("did", departId);
				startActivity(intent);
			}
		});
		
		/*收藏、取消收藏按钮*/
		collect_bn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// flag changes only after the database call returns without throwing, so a failed
				// save or delete leaves both flag and icon unchanged.
				if(flag==false){
					// A null or empty name cannot be saved, so the click only shows the failure
					// toast.
					if(deName!=null&&!deName.equals("")){
						try {
							Date date = new Date();
							// The hospital name is read from a static field of
							// HosptialDetailActivity. Any exception from that lookup or from save
							// lands in the catch and shows the failure toast.
							data.save(departId, deName, "2",date,HosptialDetailActivity.hospitalBean.getName());
							Toast.makeText(DepartmentDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							collect_bn.setBackgroundResource(R.drawable.collect_true);
							flag=true;
						} catch (Exception e) {
							e.getStackTrace();
							Toast.makeText(DepartmentDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(DepartmentDetailActivity.this, "收藏失败",Toast.LENGTH_SHORT).show();
					}
				}else if(flag==true){
					try{
						data.delect(departId,"2");
						Toast.makeText(DepartmentDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						collect_bn.setBackgroundResource(R.drawable.collect_false);
						flag=false;
					}catch(Exception e){
						e.getStackTrace();
						Toast.makeText(DepartmentDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			
		});
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {		
			finish();	
		}
		// Back finishes the activity and still passes the key on to the superclass.
		return super.onKeyDown(keyCode, event);
	}
}
