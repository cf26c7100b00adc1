/*
 * Shows a consultation screen where the user picks a city, then a hospital, then a department and
 * then a doctor, and then asks that doctor by text or by phone. onCreate sends a user whose MyApp
 * login flag is 0 to LoginActivity instead of building the screen. Each pick opens a chooser with
 * startActivityForResult. onActivityResult stores the returned id, updates the label and clears
 * every later pick, so the id fields fill from left to right. The phone path runs a
 * RequestGetRunnable on a worker thread, and mHandler reads its reply on the main thread before
 * dialing docPhone.
 */
package com.draterex.yyjk.service.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.service.adapter.HomeMenuAdapter;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.ui.R;

public class AskGeneralActivity extends SuperActivity{
	private MyApp myApp;
	private View localView = null; //城市栏目
	private View distriView = null;
	private View hosView = null;
	private View docView = null;
	private Button back_btn = null;
	private TextView city_tv = null;//城市
	private TextView district_tv = null; //医院
	private TextView hospital_tv = null; //科室
	private TextView doctor_tv = null; //专家
	private Button text_bn = null;//文字
	private Button phone_bn = null;//电话通话
	private GridView menu_grid = null;
	private Button diseaseList_bn = null;//常见疾病
	private HomeMenuAdapter mHomeMenuAdapter = null;
	private BaseMethods baseMethods = new BaseMethods();
	private RequestGetRunnable mRequestGetRunnable;
	
    private String cityId = null;//地区id
    private String disId = null;//医院id
    private String hospitalId = null;//科室id
    private String doctorId = null;//专家id
    /**
     * Set from the doctor chooser's result; any value other than "0" passes the check in the text
     * button handler.
     */
    private String docIstext = "0";//是否支持文字咨询，0为不支持
    private String docIsphone = "0";//是否支持电话咨询，0为不支持
    private String docPhone = null;//专家电话
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApp)getApplication();
		
		// Finishing early skips setContentView, so none of the view fields are assigned in that
		// case.
		if(myApp.getOn() == 0){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
	        setContentView(R.layout.ask_general_view);
	        initCompant();
	        setInitData();
	        responseClick();
		}
	}
	private void initCompant(){
		back_btn = (Button)findViewById(R.id.common_disease_back_button1);
		city_tv = (TextView)findViewById(R.id.common_disease_city);
		district_tv = (TextView)findViewById(R.id.common_disease_district);
		hospital_tv = (TextView)findViewById(R.id.common_disease_hospital);
		doctor_tv = (TextView)findViewById(R.id.common_disease_doctor);
		text_bn = (Button)findViewById(R.id.common_text_button);
		phone_bn = (Button)findViewById(R.id.common_phone_button);
		menu_grid = (GridView)findViewById(R.id.home_view_gridView1);
		diseaseList_bn = (Button)findViewById(R.id.common_disease_list_button1);
		localView = findViewById(R.id.common_disease_city_title);
		distriView = findViewById(R.id.common_disease_district_title);
		hosView = findViewById(R.id.common_disease_hospital_title);
		docView = findViewById(R.id.common_disease_doctor_title);
	}
	private void setInitData(){
		mHomeMenuAdapter = new HomeMenuAdapter(this);
		menu_grid.setAdapter(mHomeMenuAdapter);
		// Starts from the city kept in MyApp, so a city chosen before is already set; with no
		// stored name the label shows the prompt text instead.
		String cname = myApp.getCity();
		cityId = myApp.getCityId();
		if(cname == null){
			cname = "选择城市";
		}
		city_tv.setText(cname);
	}
	private void responseClick(){
		back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the grid position; a position outside 0 to 4 falls through with no
				// action.
				switch (arg2) {
				case 0:
					baseMethods.setIntentTo(AskGeneralActivity.this, IndexActivity.class, false, AskGeneralActivity.this);
					
					break;
				case 1:
					baseMethods.setIntentTo(AskGeneralActivity.this, GuideDocActivity.class, false, AskGeneralActivity.this);
					break;
				case 2:
					baseMethods.setIntentTo(AskGeneralActivity.this, MakeOrderActivity.class, false, AskGeneralActivity.this);
					
					break;
				case 3://问医生
					baseMethods.setIntentTo(AskGeneralActivity.this, AskMainActivity.class, false, AskGeneralActivity.this);
					break;
				case 4://用户中心
					baseMethods.setIntentTo(AskGeneralActivity.this, ManagerActivity.class, false, AskGeneralActivity.this);
					break;
				}
			}
			
		});
		//执行动作
		localView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Request code 0 routes the chooser's result to the city case in onActivityResult,
				// which reads cityName and cityId.
				Intent intent = new Intent(AskGeneralActivity.this,OrderSelectLocalActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		distriView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cityId != null){
					Intent intent = new Intent(AskGeneralActivity.this,SelectDistrictActivity.class);
					intent.putExtra("cityId", cityId);
					startActivityForResult(intent, 1);
				}else{
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Request code 1 ties this chooser's result to the hospital case in onActivityResult,
		// which reads the hospital name and the hospitalId extra.
		distriView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cityId != null){
					Intent intent = new Intent(AskGeneralActivity.this,OrderSelectHospitalActivity.class);
					intent.putExtra("cityId", cityId);
					startActivityForResult(intent, 1);
				}else{
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}
			}
		});
		hosView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cityId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}else if(disId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(AskGeneralActivity.this,OrderSelectDepartActivity.class);
					// disId holds the hospital id returned for request 1 and is sent under the key
					// hospitalId.
					intent.putExtra("hospitalId", disId);
					startActivityForResult(intent, 2);
				}
				
			}
		});
		
		docView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cityId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}else if(disId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else
				if(hospitalId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择科室", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(AskGeneralActivity.this,SelectDoctorActivity.class);
					// hospitalId holds the value returned as did for request 2.
					intent.putExtra("hosId", hospitalId);
					startActivityForResult(intent, 3);
				}
				
			}
		});
		//下面执行动作
		text_bn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Checks run in selection order so the toast names the first missing pick; for
				// example, with a city and hospital chosen but no department it reports the
				// department.
				if(cityId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}else if(disId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else
				if(hospitalId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择科室", Toast.LENGTH_LONG).show();
				}else if(doctorId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医生", Toast.LENGTH_LONG).show();
				}else
				if(docIstext.equals("0")){
					Toast.makeText(AskGeneralActivity.this, "该专家暂不支持文字咨询", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(AskGeneralActivity.this,AskTextAdviceActivity.class);
					intent.putExtra("eid", doctorId);
					startActivity(intent);
					
				}
				
			}
		});
		phone_bn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(cityId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择城市", Toast.LENGTH_LONG).show();
				}else if(disId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医院", Toast.LENGTH_LONG).show();
				}else
				if(hospitalId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择科室", Toast.LENGTH_LONG).show();
				}else if(doctorId == null){
					Toast.makeText(AskGeneralActivity.this, "请先选择医生", Toast.LENGTH_LONG).show();
				}else
				if(docIsphone.equals("0")||docPhone == null || docPhone.equals("")){
					Toast.makeText(AskGeneralActivity.this, "该专家暂不支持电话咨询", Toast.LENGTH_LONG).show();
				}else{
					//拨打该专家电话
					startRunnable(0,doctorId);
			        
				}
				
			}
		});
		diseaseList_bn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AskGeneralActivity.this, CommonDiseaseListActivity.class);
				startActivity(intent);
			}
		});

		
	}
	/**
	 * A null data intent is ignored, so backing out of a chooser keeps the current picks.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			switch(requestCode){
			case 0://区域
				city_tv.setText(data.getStringExtra("cityName"));
				cityId = data.getStringExtra("cityId");
				// Clearing the later ids makes the rows and buttons ask for those steps again,
				// since a hospital picked for the old city no longer applies.
				disId = null;
				hospitalId = null;
				doctorId = null;
				district_tv.setText("选择医院");//初始化
				hospital_tv.setText("选择科室");
				doctor_tv.setText("选择医生");
				break;
			case 1://医院
				// The keys read here must match the ones each chooser puts in its result intent.
				district_tv.setText(data.getStringExtra("hosiptalname"));
				disId = data.getStringExtra("hospitalId");
				hospitalId = null;
				doctorId = null;
				hospital_tv.setText("选择科室");
				doctor_tv.setText("选择医生");
				break;
			case 2://科室
				hospital_tv.setText(data.getStringExtra("departName"));
				hospitalId = data.getStringExtra("did");
				doctorId = null;
				doctor_tv.setText("选择医生");
				break;
			case 3://医生
				doctor_tv.setText(data.getStringExtra("expertName"));
				doctorId = data.getStringExtra("expertId");
				// The text and phone flags and the number arrive only with the doctor pick; the
				// earlier cases clear doctorId but leave these as they were.
				docIstext = data.getStringExtra("expertIstext");
				docIsphone = data.getStringExtra("expertIsphone");
				docPhone = data.getStringExtra("expertPhone");
				break;
			}
		}
	}
	/**
	 * Only type 0 does anything: it builds a GET runnable for zxindex.gl?op=f carrying the doctor
	 * id and reporting to mHandler.
	 */
	private void startRunnable(int type,String req) {
		if (type == 0) {
			mRequestGetRunnable = new RequestGetRunnable(
			AppConstants.IP + "zxindex.gl?op=f",
			req, myApp, mHandler);
			// The request runs off the main thread; its reply comes back through mHandler.
			Thread mThread = new Thread(mRequestGetRunnable);
			mThread.start();
		}
    }
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is closed on every message, whatever the outcome.
			baseMethods.closeProgressBar();
			// Code 128 carries the reply text in msg.obj; 256 is shown as a network timeout and
			// any other code as an unknown error.
			if(msg.what == 128){
				String res = (String)msg.obj;
				// The first character is the status: '0' shows the reply with every '0' character
				// removed, '1' starts the call to docPhone.
				if (res.charAt(0)=='0') {
					Toast.makeText(AskGeneralActivity.this, res.replace("0", ""), Toast.LENGTH_LONG).show();
				}else if(res.charAt(0)=='1'){
					// ACTION_CALL dials at once without the dialer's confirm step, which Android
					// allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+docPhone));  
					startActivity(intent);    
				}
			}else if (msg.what == 256) {
				Toast.makeText(AskGeneralActivity.this, "网络超时", Toast.LENGTH_LONG).show();
			}else{Toast.makeText(AskGeneralActivity.this, "未知错误", Toast.LENGTH_LONG).show();}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen here, then the key is still passed on to the superclass.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
