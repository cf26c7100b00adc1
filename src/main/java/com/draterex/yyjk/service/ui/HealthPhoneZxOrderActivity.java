/*
 * Confirms a phone consultation booking and submits it to the server. The doctor comes from the
 * static FamousDocDetailActivity.mBean, so that screen must have set it before this one starts,
 * and the chosen slot comes from the intent extra "time". Both go into map as eid and zxtime,
 * which RequestRunnable posts to "fmsindex.gl?op=a" on a new thread. mHandler then reads the
 * reply's first character to show either a failure dialog or a dialog offering to open the order
 * list.
 */
package com.draterex.yyjk.service.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FamousDocDetailBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;

public class HealthPhoneZxOrderActivity extends SuperActivity {
	private FamousDocDetailBean docBean;
	private TextView docName;
	private TextView zhich;
	private TextView dochos;
	private TextView zxtime;
	private TextView zxmoney;
	private Button back_btn;
	private Button submit;
	/**
	 * Request body filled once in setInitData; the handler reads eid from it again after a
	 * successful submit.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private BaseMethods mBaseMethods = new BaseMethods();
	private RequestRunnable mRequestRunnable;
	private MyApp myApp;
	
	final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 256:
	        	mBaseMethods.closeProgressBar();
	        	Toast.makeText(HealthPhoneZxOrderActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
	            break;
	        
	        case 128:
	        	mBaseMethods.closeProgressBar();
	        	String str = msg.obj.toString();
	        	Log.d("strString", str);
	        	// '0' and '-' mean failure, with the message after one or two prefix characters,
	        	// e.g. "0full" shows "full"; '1' means success, and any other first character only
	        	// closes the progress bar.
	        	if(str.charAt(0)=='0'||str.charAt(0)=='-'){
	        		mBaseMethods.showSystemAlertDialog(HealthPhoneZxOrderActivity.this, "提交失败", str.charAt(0)=='0'?str.substring(1):str.substring(2));
	        	}else{
	        		if(str.charAt(0)=='1'){
	        			showOrdersAlertDialog(HealthPhoneZxOrderActivity.this,"提交成功",
	        					"现在就去支付!",map.get("eid"));
	        		}
	        	}
	        	break;
	        
	        default:
	            break;
	        }
	    }
    };   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_zx_phone_order_view);
		initCompant();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		back_btn = (Button) this.findViewById(R.id.zx_order_record_back_button1);
		submit = (Button) this.findViewById(R.id.zx_order_list_button1);
		docName = (TextView) this.findViewById(R.id.doctor_name_textView1);
		zhich = (TextView) this.findViewById(R.id.doctor_bigname_textView2);
		dochos = (TextView) this.findViewById(R.id.hospital_name_textView3);
		zxtime = (TextView) this.findViewById(R.id.zx_time_textView3);
		zxmoney=(TextView)this.findViewById(R.id.zx_money_textView3);
		myApp = (MyApp) getApplication();
	}

	private void setInitData() {
		Intent it=this.getIntent();
		// The bean is not passed in the intent, so this screen shows whichever doctor
		// FamousDocDetailActivity last stored in its static field.
		docBean = FamousDocDetailActivity.mBean;
		docName.setText(docBean.getName());
		zhich.setText(docBean.getZhichName());// 职称
		dochos.setText(docBean.getHospital()+" "+docBean.getHosdept());// 医院医院科室
		zxtime.setText(it.getStringExtra("time"));
		zxmoney.setText(docBean.getZixunfei());
		
		map.put("eid", docBean.getId());
		map.put("zxtime",it.getStringExtra("time"));
	}

	private void responseClick() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap shows the progress bar and starts a new request thread; the handler
				// closes the bar on either reply code.
				mBaseMethods.showProgressBar(HealthPhoneZxOrderActivity.this,"提交中，请稍后...");
				startRunnable(0);
			}
		});
	}
	
	private void startRunnable(int data) {
        if (data == 0) {
            // Only 0 builds the request, handing over the map as it stands when submit is tapped.
            mRequestRunnable = new RequestRunnable(AppConstants.IP + "fmsindex.gl?op=a", map, myApp, mHandler);
        } 
        Thread mThread = new Thread(mRequestRunnable);
        mThread.start();
    }
	
	/**
	 * 提交成功后提示是否去支付，确定则打开订单列表
	 */
	public void showOrdersAlertDialog(Context thisActivity, String title,
			String content,final String eid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The doctor id is passed on to HealthPhoneListActivity as a one-element array.
				String []idStrings = {eid};
				mBaseMethods.setIntentTo(HealthPhoneZxOrderActivity.this, HealthPhoneListActivity.class, true,HealthPhoneZxOrderActivity.this,idStrings);
				dialog.dismiss();
			}
		});
		// The negative button only closes the dialog and leaves the user on this screen.
		builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();// 关闭当前页面
		}
		return super.onKeyDown(keyCode, event);
	}
}
