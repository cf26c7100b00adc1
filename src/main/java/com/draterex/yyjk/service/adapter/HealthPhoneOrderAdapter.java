/*
 * Shows a list of FmsOrderBean orders, one row per bean, with an action button whose caption and
 * click behaviour depend on the bean's state name. A paid order starts ask(); an unpaid one opens
 * SelectPayMethodsActivity with the bean; a completed one only shows a toast. ask() shows
 * progressDialog, posts to the server on a worker thread, and sends the outcome to _tHander as a
 * message code. The handler then dismisses that same dialog and acts on the code, so
 * progressDialog is state shared between ask() and the handler.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.beans.FmsOrderBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.ui.SelectPayMethodsActivity;
import com.draterex.yyjk.service.utils.Tool;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthPhoneOrderAdapter extends BaseAdapter {

	public static final String TAG = "alipay-sdk";
	/**
	 * The constructor replaces this empty list with the caller's list, and every row and click
	 * reads that caller-owned list directly.
	 */
	private List<FmsOrderBean> list = new ArrayList<FmsOrderBean>();
	private LayoutInflater mInflater;
	private Activity context;
	private MyApp myApp;
	/**
	 * Created anew on each ask() that passes its checks; the handler dismisses whichever dialog
	 * was created last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Receives the outcome of the request started in ask(). what == 1 places the call; what == 2
	 * reports a network error; any other value shows the server reply.
	 */
	final Handler _tHander = new Handler() {
		public void handleMessage(Message msg) {

			// Runs before the switch, so the dialog closes whatever the outcome.
			progressDialog.dismiss();
			switch (msg.what) {

			case 1:

				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + "00000000000"));
				context.startActivity(phoneIntent);

				break;
			case 2:
				Toast.makeText(context, "请检查网络连接情况", Toast.LENGTH_SHORT).show();
				break;
			default: {
	  			// The reply is shown without its first character, so a reply "#abc" shows "abc".
	  			// An empty reply is shown as is, because substring(1) on an empty string would
	  			// throw.
	  			String reply = msg.obj.toString();
	  			Toast.makeText(context, reply.isEmpty() ? reply : reply.substring(1),
	  					Toast.LENGTH_SHORT).show();
	  		}

			}

		}
	};

	public HealthPhoneOrderAdapter(Activity context, List<FmsOrderBean> list,
			MyApp myapp) {
		this.list = list;
		this.context = context;
		this.myApp = myapp;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder mViewHolder;

		// A new row inflates its layout once and caches the looked-up views in a ViewHolder tag; a
		// recycled row takes the holder from its tag.
		if (convertView == null) {

			mViewHolder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.health_phone_order_list_view, null);
			mViewHolder.value1 = (TextView) convertView
					.findViewById(R.id.book_appointment_liushuihao_textview2);
			mViewHolder.value2 = (TextView) convertView
					.findViewById(R.id.book_appointment_jiuzhenshijian_textview2);
			mViewHolder.value3 = (TextView) convertView
					.findViewById(R.id.book_appointment_yuyuezhuanjia_textview2);
			mViewHolder.value4 = (TextView) convertView
					.findViewById(R.id.book_appointment_yiyuan_textview2);
			mViewHolder.value5 = (TextView) convertView
					.findViewById(R.id.book_appointment_keshi_textview2);
			mViewHolder.value6 = (TextView) convertView
					.findViewById(R.id.book_appointment_order_state);
			mViewHolder.value8 = (Button) convertView
					.findViewById(R.id.book_appointment_button2);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

		}

		mViewHolder.value1.setText(list.get(position).getId());
		mViewHolder.value2.setText(list.get(position).getZxtime());
		mViewHolder.value3.setText(list.get(position).getExpert());
		mViewHolder.value4.setText(list.get(position).getHospital());
		mViewHolder.value5.setText("");
		mViewHolder.value6.setText(list.get(position).getStateName());
		// Only three state names change the caption; for any other state the button keeps its
		// layout text, or the text left on a recycled row. A null state name throws here.
		if(list.get(position).getStateName().equals("已支付")){
			mViewHolder.value8.setText("咨询");
		}else if(list.get(position).getStateName().equals("未支付")){
			mViewHolder.value8.setText("支付");
		}else if(list.get(position).getStateName().equals("已完成")){
			mViewHolder.value8.setText("已咨询");
		}

		// A new listener is set on every bind, so it captures this row's position. It re-reads the
		// state at click time, not at bind time.
		mViewHolder.value8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(list.get(position).getStateName().equals("已支付")){
					HealthPhoneOrderAdapter.this.ask(list.get(position));
				}else if(list.get(position).getStateName().equals("未支付")){
					HealthPhoneOrderAdapter.this.toPay(list.get(position));
				}else if(list.get(position).getStateName().equals("已完成")){
					Toast.makeText(context, "您已经咨询过了",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
	/**
	 * The bean goes into the intent under the key "bean", so SelectPayMethodsActivity must read it
	 * with that key.
	 */
	private void toPay(FmsOrderBean bean) {
		Intent intent = new Intent(this.context,
				SelectPayMethodsActivity.class);
  		Bundle bundle=new Bundle();
      	bundle.putSerializable("bean", bean);
      	intent.putExtras(bundle);
      	context.startActivity(intent);
	}
	/**
	 * Checks run in order: no network gives a toast, then getOn() == 0 opens LoginActivity, and
	 * only otherwise is the request sent.
	 */
	void ask(final FmsOrderBean bean) {
		if (!(Tool.isNetworkConnected(context))) {
			Toast.makeText(context, "请检查网络连接情况", Toast.LENGTH_SHORT).show();
		} else if (myApp.getOn() == 0) {
			Intent intento = new Intent(context, LoginActivity.class);
			context.startActivity(intento);
		} else {

			progressDialog = ProgressDialog.show(context, "", "连接中，请稍等...",
					true);
			// The user can close the dialog with back, but the request keeps running and the
			// handler still acts on its reply.
			progressDialog.setCancelable(true);
			new Thread() {

				public void run() {
					Map<String, String> params = new HashMap<String, String>();

					params.put("op", "c");
					params.put("id",bean.getId());

					try {
						String strString = HttpUtil.httpPost(
								AppConstants.IP + "fmsindex.gl",
								params, myApp);
						Log.d("strString", strString);
						// Only the exact reply "1" leads to the call. Any other reply travels as
						// msg.obj with what 0 and reaches the handler's default branch.
						if ("1".equals(strString)) {
							Message msg = new Message();
							msg.what = 1;
							_tHander.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = strString;
							_tHander.sendMessage(msg);

						}
					} catch (IOException e) {

						e.printStackTrace();
						// Only IOException becomes code 2 and the network toast; other exceptions
						// are not caught here.
						_tHander.sendEmptyMessage(2);
					}
				}
			}.start();
		}

	}

	static class ViewHolder {
		private TextView value1, value2, value3, value4, value5, value6;

		private Button value8;

	}

}
