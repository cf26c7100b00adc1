/*
 * Shows one consultation order received in the intent extras: a serializable MdtOrder under "bean"
 * and a "flag" string. setInitData copies the order's fields into text views. It masks the middle
 * of the card number and the phone number, and shows sex 0 as 女 and any other value as 男. Clicking
 * the rel_da row passes the same order and flag on to HealthRecordListActivity. initCompant hides
 * that row with GONE, so this path only runs if the row is made visible again.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtOrder;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

public class ConsultsOrderDetailActivity extends SuperActivity{
	private TextView jztime;
	private TextView hospital;
	private TextView hosDept;	
	private TextView jzxh;
	private TextView name;	
	private TextView idctype;
	private TextView idno;
	private TextView gender;
	private TextView phone;
	private TextView state;	
	private TextView ts,appjztime;
	private RelativeLayout rel_da;
	private TitleBarView titleBar;
	
	private MdtOrder mdt;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_consults_detail_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();// 监听方法
	}

	/**
	 * 使用findViewById加载UI元素对象
	 */
	private void initCompant() {
		jztime = (TextView)findViewById(R.id.order_item_time);
		hospital = (TextView)findViewById(R.id.order_item_hospital);
		hosDept = (TextView)findViewById(R.id.order_item_hosdept);
		jzxh=(TextView)findViewById(R.id.order_item_jzxh);
		name = (TextView)findViewById(R.id.order_item_name);
		idctype = (TextView)findViewById(R.id.order_item_idctype);
		idno = (TextView)findViewById(R.id.order_item_idno);
		gender = (TextView)findViewById(R.id.order_item_gender);
		phone = (TextView)findViewById(R.id.order_item_phone);
		state = (TextView)findViewById(R.id.order_item_state);
		ts=(TextView)findViewById(R.id.order_item_yytime);
		appjztime = (TextView)findViewById(R.id.order_item_appjztime);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		rel_da=(RelativeLayout)findViewById(R.id.rel_da);
		rel_da.setVisibility(View.GONE);
	}
	/**
	 * 标题栏设置
	 */
	private void initTitleView() {
		titleBar.setCommonTitle(0, 0, 8, 8);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleText(R.string.orderdetail);
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	/**
	 * 初始化数据
	 */
	private void setInitData() {
		Bundle bundle= getIntent().getExtras();
		mdt=(MdtOrder) bundle.getSerializable("bean");
		flag=bundle.getString("flag");
		ts.setText(mdt.getTs());
		jztime.setText(mdt.getJztime());
		hospital.setText(mdt.getMdthosname());
		hosDept.setText(mdt.getMdtname());
		jzxh.setText(mdt.getId());
		name.setText(mdt.getName());
		idctype.setText(mdt.idctypeName());
		String idNo=mdt.getCardno();
		// Keeps the first 2 and last 4 characters and replaces the text between them with six
		// asterisks. An 18-character number is shown as 2 characters, then ******, then 4
		// characters. A number shorter than 6 characters makes substring throw.
		idNo=idNo.replace(idNo.substring(2,idNo.length()-4), "******");
		idno.setText(idNo);
		
		int gend=mdt.getSex();
		if(gend==0) //0:女  1:男
			gender.setText("女");
		else
			gender.setText("男");
		String tel=mdt.getPhone();
		// The phone is masked the same way, keeping the first 3 and last 4 characters. An 11-digit
		// number keeps 3 + 4 digits around "****". Fewer than 7 characters makes substring throw.
		tel=tel.replace(tel.substring(3,tel.length()-4), "****");
		phone.setText(tel);
		state.setText(mdt.getStateName());
		appjztime.setText(mdt.getAppzjtime());

	}

	/**
	 * 响应界面操作
	 */
	private void responseClick() {
		rel_da.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order is passed on under the key "mdtOrder" rather than "bean", together
				// with the flag received here.
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("mdtOrder", mdt);
				mBundle.putString("flag", flag);
				openActivity(HealthRecordListActivity.class, mBundle);
				// The slide animation is set right after the next screen is started, which is when
				// overridePendingTransition takes effect.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	// 返回
	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ConsultsOrderDetailActivity.this.finish();
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
