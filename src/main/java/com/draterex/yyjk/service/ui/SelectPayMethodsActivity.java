/*
 * Shows the order passed in and pays it on request. onCreate binds the views, sets a back-only
 * title and fills the order lines from the bean. It then wires the submit button, whose click
 * calls BillingClient.pay with the order id, a channel and the fee. The click either closes the
 * screen or says that the order is still unpaid.
 */
package com.draterex.yyjk.service.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingClient;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.FmsOrderBean;
import com.draterex.yyjk.service.view.TitleBarView;
import com.draterex.yyjk.ui.R;

/**
 * 电话咨询订单支付。Bundle "bean" is the unpaid FmsOrderBean. The chosen method and the order go
 * to the billing service; the server learns of a payment from that service, not from the app, so
 * the order list shows "已支付" only once the server reports it.
 */
public class SelectPayMethodsActivity extends SuperActivity {
	private TitleBarView titleBar;
	private TextView orderId, expert, hospital, zxtime, fee;
	private RadioButton phone;
	private Button submit;
	private BaseMethods mBaseMethods = new BaseMethods();
	/**
	 * Read once in setInitData and reused by the submit click; the screen depends on "bean" being
	 * in the extras.
	 */
	private FmsOrderBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pay_methods_view);
		initCompant();
		initTitleView();
		setInitData();
		responseClick();
	}

	private void initCompant() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		orderId = (TextView) findViewById(R.id.pay_order_id);
		expert = (TextView) findViewById(R.id.pay_expert);
		hospital = (TextView) findViewById(R.id.pay_hospital);
		zxtime = (TextView) findViewById(R.id.pay_zxtime);
		fee = (TextView) findViewById(R.id.pay_fee);
		phone = (RadioButton) findViewById(R.id.pay_method_phone);
		submit = (Button) findViewById(R.id.pay_submit);
	}

	private void initTitleView() {
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setBtnLeftIcon(R.drawable.sub_title_back_bg);
		titleBar.setTitleStringText("选择支付方式");
		titleBar.setBtnLeftOnclickListener(OnBtnLeftClick);
	}

	private void setInitData() {
		bean = (FmsOrderBean) getIntent().getExtras().getSerializable("bean");
		orderId.setText("订单号：" + bean.getId());
		expert.setText("咨询医生：" + bean.getExpert());
		hospital.setText("医院：" + bean.getHospital());
		zxtime.setText("咨询时间：" + bean.getZxtime());
		// The fee is shown as the bean holds it, with the unit appended, e.g. 50 becomes 咨询费：50 元.
		fee.setText("咨询费：" + bean.getFee() + " 元");
	}

	private void responseClick() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only choice read is this radio button: checked sends "phone", and anything
				// else sends "online".
				String channel = phone.isChecked() ? "phone" : "online";
				// Only a PAID result closes the screen; any other result keeps the user here, with
				// the order id in the alert so they can try again.
				if (BillingClient.pay(bean.getId(), channel, bean.getFee()) == BillingClient.PAID) {
					Toast.makeText(SelectPayMethodsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					mBaseMethods.showSystemAlertDialog(SelectPayMethodsActivity.this, "支付未完成",
							"订单" + bean.getId() + "尚未支付，请稍后再试");
				}
			}
		});
	}

	private View.OnClickListener OnBtnLeftClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back finishes the screen before the default handling, just as the title button does.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
