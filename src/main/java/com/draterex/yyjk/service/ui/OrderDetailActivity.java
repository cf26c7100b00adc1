/*
 * Loads one order's details from the server on a background thread and fills fourteen TextViews
 * with them. setInitData reads "flag" and "oid" from the launching intent, shows a progress bar,
 * and starts a RequestGetRunnable that is given mHandler. The handler closes the progress bar and
 * then either shows a toast or parses the reply into an OrderBean with Gson. When it parses, it
 * fills the views and partly masks the ID number and the phone number. initCompant must run before
 * the request starts, because the handler writes to the views it binds.
 */
package com.draterex.yyjk.service.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.OrderBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestGetRunnable;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

@SuppressLint("HandlerLeak")
public class OrderDetailActivity extends SuperActivity {
	private TitleBarView titleBar;

	private OrderBean orderBean;

	// 预约时间，就诊时间，医院，科室，专家，取号时间，取号方式，就诊序号，姓名，证件类型，证件号，性别，手机号，状态
	private TextView ts, jztime, hospital, hosDept, expert, qhtime, qhmode, jzxh, name, idctype, idno, gender, phone, state;
	
	private RequestGetRunnable runnable;
	
	private MyApp myApp;
	
	private BaseMethods methods = new BaseMethods();
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and can update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs before the message code is checked, so every reply, success or failure,
            // dismisses the progress bar.
            methods.closeProgressBar();

            if(msg.what == 0x80) {
            	String res = (String) msg.obj;
            	// A reply starting with '0' is treated as an error. Every '0' character is
            	// stripped from it before it is shown as a toast.
            	if(res.charAt(0) == '0') {
            		//错误
            		Toast.makeText(OrderDetailActivity.this, res.replace("0", ""), Toast.LENGTH_SHORT).show();
            	} else {
            		Gson gson = new Gson();
            		orderBean = gson.fromJson(res, OrderBean.class);
            		// If Gson returns null, nothing on screen is changed.
            		if(orderBean != null) {
            			ts.setText(orderBean.getTs());
            			// Joins date, start and end; for example "D", "08:00" and "09:00" give "D
            			// 08:00--09:00".
            			jztime.setText(orderBean.getThedate()+" "+orderBean.getStime()+"--"+orderBean.getEtime());
            			hospital.setText(orderBean.getHospital());
            			hosDept.setText(orderBean.getHosdept());
            			expert.setText(orderBean.getExpert());
            			qhtime.setText(orderBean.getQhtime());
            			qhmode.setText(orderBean.getQhmode());
            			jzxh.setText(orderBean.getJzxh());
            			name.setText(orderBean.getName());
            			idctype.setText(orderBean.idctypeName());
            			String idNo = orderBean.getIdno();
            			// For IDs longer than 7 characters, the part from index 2 up to the last
            			// four characters is replaced with six asterisks. For example,
            			// "1234567890" becomes "12******7890". Shorter IDs are shown unchanged.
            			if(idNo.length() > 7) {
            				idNo = idNo.replace(idNo.substring(2, idNo.length() - 4), "******");
            			}
            			idno.setText(idNo);
            			int gend = orderBean.getGender();
            			// Gender code 0 shows the female label; any other value shows the male
            			// label.
            			if(gend == 0) {
            				gender.setText("女");
            			} else {
            				gender.setText("男");
            			}
            			String tel = orderBean.getPhone();
            			// For numbers longer than 7 characters, the first three and last four
            			// characters are kept. For example, "12345678901" becomes "123****8901".
            			if(tel.length() > 7) {
            				tel = tel.replace(tel.substring(3, tel.length() - 4), "****");
            			}
            			phone.setText(tel);
            			state.setText(orderBean.userStateName());
            		}
            	}
                
            } else if(msg.what == 0x100) {
            	Toast.makeText(OrderDetailActivity.this, "网络超时", Toast.LENGTH_SHORT).show();
            } else {
            	Toast.makeText(OrderDetailActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
            }

        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_view);
		initCompant();
		initTitleView();
		setInitData();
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
		jztime = (TextView) findViewById(R.id.order_item_time);
		hospital = (TextView) findViewById(R.id.order_item_hospital);
		hosDept = (TextView) findViewById(R.id.order_item_hosdept);
		expert = (TextView) findViewById(R.id.order_item_expert);
		qhtime = (TextView) findViewById(R.id.order_item_qhtime);
		qhmode = (TextView) findViewById(R.id.order_item_qhmode);
		jzxh = (TextView) findViewById(R.id.order_item_jzxh);
		name = (TextView) findViewById(R.id.order_item_name);
		idctype = (TextView) findViewById(R.id.order_item_idctype);
		idno = (TextView) findViewById(R.id.order_item_idno);
		gender = (TextView) findViewById(R.id.order_item_gender);
		phone = (TextView) findViewById(R.id.order_item_phone);
		state = (TextView) findViewById(R.id.order_item_state);
		ts = (TextView) findViewById(R.id.order_item_yytime);

		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		
		// The application object is kept so it can be passed to the request runnable.
		myApp = (MyApp) getApplication();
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
		titleBar.setTitleText(R.string.orderdetail);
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
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with "flag" and "oid", because getExtras returns
		// null when an intent has none.
		String flag = bundle.getString("flag");
		String oid = bundle.getString("oid");
		methods.showProgressBar(OrderDetailActivity.this, "正在加载信息，请耐心等候……");
		// The query string is built as, for example, "flag=1&oid=42".
		runnable = new RequestGetRunnable(AppConstants.URL_NY_ORDER_DEDAIL, "flag="+flag+"&oid="+oid, myApp, mHandler);
		// The request runs off the main thread, so the screen stays responsive while it waits; its
		// result comes back only through mHandler.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 
	 * 方法描述：事件响应处理
	 * 
	 * @return void
	 * 
	 */
	private void responseClick() {
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity, and the key is still passed on to the superclass.
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
    	}
        return super.onKeyDown(keyCode, event);
     }
}
