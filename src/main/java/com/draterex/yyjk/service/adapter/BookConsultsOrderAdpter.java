/*
 * Lists consultation orders (MdtOrder) with buttons whose visibility depends on each order's
 * state. The buttons open detail screens or cancel an order. Cancelling stores the row index in
 * the field i, sends a JSON body on a new thread through RequestRunnable, and relies on mHandler
 * to handle the reply. On any reply the handler closes the progress bar and shows a toast; on
 * success it also marks that order as state 8 and refreshes the list. Because i is a single field,
 * a reply is applied to whichever row was cancelled last.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.base.BaseMethods;
import com.draterex.yyjk.beans.MdtOrder;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.ui.ConsultsOrderDetailActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.BeanToJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookConsultsOrderAdpter extends BaseAdapter {
	private List<MdtOrder> mList = new ArrayList<MdtOrder>();
	private LayoutInflater mLayoutInflater = null;
	private Activity mContext;
	/**
	 * Request parameters reused by every cancel; each cancel overwrites the same three keys before
	 * the map is serialised.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RequestRunnable mRunnable;
	private MyApp myApp;
	private BaseMethods mBaseMethods;

	public BookConsultsOrderAdpter(Activity context, List<MdtOrder> list,
			MyApp myApp) {
		mList = list;
		mContext = context;
		this.myApp = myApp;
		mBaseMethods = new BaseMethods();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.select_item_mdt_order, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.order_item_id);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.order_item_time);
			viewHolder.sickText = (TextView) convertView
					.findViewById(R.id.order_item_sick);
			viewHolder.hospitalText = (TextView) convertView
					.findViewById(R.id.order_item_hospital);
			viewHolder.hosdeptText = (TextView) convertView
					.findViewById(R.id.order_item_hosdept);
			viewHolder.stateText = (TextView) convertView
					.findViewById(R.id.order_item_state);
			viewHolder.cancle_btn = (Button) convertView
					.findViewById(R.id.order_cancle);
			viewHolder.detail_btn = (Button) convertView
					.findViewById(R.id.order_detail);
			viewHolder.falure_btn = (Button) convertView
					.findViewById(R.id.order_failure);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(mList.get(position).getId());
		viewHolder.timeText.setText(mList.get(position).getJztime());
		viewHolder.sickText.setText(mList.get(position).getName());
		viewHolder.hospitalText.setText(mList.get(position).getMdthosname());
		viewHolder.hosdeptText.setText(mList.get(position).getMdtname());
		viewHolder.stateText.setText(mList.get(position).getStateName());
		
		// Every path sets all three buttons, so a recycled row never keeps the buttons of its
		// previous order. State 3 shows only details, and state 1 or 2 shows details and cancel.
		// State 4 first takes the detail-only branch; the next check then shows failure and cancel
		// and hides details.
		if (mList.get(position).getState() > 2) {
			viewHolder.falure_btn.setVisibility(Button.GONE);
			viewHolder.detail_btn.setVisibility(Button.VISIBLE);
			viewHolder.cancle_btn.setVisibility(View.GONE);
		} else{
			viewHolder.falure_btn.setVisibility(Button.GONE);
			viewHolder.detail_btn.setVisibility(Button.VISIBLE);
			viewHolder.cancle_btn.setVisibility(Button.VISIBLE);
		}
		if (mList.get(position).getState() == 4) {
			viewHolder.falure_btn.setVisibility(Button.VISIBLE);
			viewHolder.detail_btn.setVisibility(Button.GONE);
			viewHolder.cancle_btn.setVisibility(Button.VISIBLE);
		}
		// The failure and detail buttons both open ConsultsOrderDetailActivity with the order
		// under "bean". Only the flag differs: "1" here and "2" for the detail button.
		viewHolder.falure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,
						ConsultsOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", (Serializable) mList.get(position));
				bundle.putString("flag", "1");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		viewHolder.detail_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ConsultsOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", (Serializable) mList.get(position));
				bundle.putString("flag", "2");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});
		viewHolder.cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("请输入原因");
				final EditText et = new EditText(mContext);
				et.setMinLines(4);
				builder.setView(et);
				builder.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The text typed into the dialog is sent as remark; an empty box
								// is sent as an empty string.
								String text = et.getText().toString();

								myApp = (MyApp) mContext
										.getApplicationContext();
								map.put("id", mList.get(position).getId());
								map.put("remark", text);
								// "8" is the same state the handler writes locally on success, so
								// the row changes without a reload.
								map.put("state", "8");
								// Records which row the reply belongs to; mHandler reads i when
								// the response arrives.
								i = position;
								String str = BeanToJson.creatJsonString(map);
								Map<String, String> mmap = new HashMap<String, String>();
								// The JSON string is sent as the single parameter "key".
								mmap.put("key", str);
								
								mBaseMethods.showProgressBar(mContext,"正在取消中，请稍后...");
								mRunnable = new RequestRunnable(
										AppConstants.IP + "mdtwebindex.gl?op=11",
										mmap, myApp, mHandler);
								Thread thread = new Thread(mRunnable);
								thread.start();
								dialog.dismiss();

							}

						});
				builder.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				builder.create().show();

			}

		});
		return convertView;
	}

	static class ViewHolder {
		private TextView nameText, timeText, sickText, hospitalText,
				hosdeptText, stateText;
		private Button cancle_btn, detail_btn, falure_btn;// 取消，详情，失败

	}

	/**
	 * Bound to the Looper of the thread that constructs the adapter, so messages sent to it run on
	 * that thread. Code 128 carries the response text. A leading '1' means success; a leading '0'
	 * means failure, with the rest shown as the message (e.g. "0busy" shows "busy"). Any other
	 * first character gives a generic error. Code 256 shows a timeout toast, and any other code an
	 * unknown-error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before any branch, so the progress bar closes for success and for every error
			// code.
			mBaseMethods.closeProgressBar();
			super.handleMessage(msg);
			if (msg.what == 128) {
				String res = (String) msg.obj;
				if (res.charAt(0) == '1') {
					Toast.makeText(mContext, "取消成功！",
							Toast.LENGTH_SHORT).show();

					// State 8 is above 2 and not 4, so after the refresh the row shows only the
					// detail button.
					mList.get(i).setState(8);
					notifyDataSetChanged();

				} else if (res.charAt(0) == '0') {
					Toast.makeText(mContext, res.substring(1),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(mContext, "异常错误",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 256) {
				Toast.makeText(mContext, "网络超时",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "未知错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private int i;

}
