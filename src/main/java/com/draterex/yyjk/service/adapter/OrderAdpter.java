/*
 * Binds a list of GetOrder entries into rows showing the id, the date with its start and end time,
 * the expert, hospital, department and state, and decides for each row whether to offer a cancel
 * button. Tapping cancel opens a dialog that asks for a reason. The order id, the reason and
 * source "3" are then sent as JSON in a "key" parameter through a RequestRunnable on a new thread,
 * and the reply reaches mHandler. When the reply reports success, the handler sets the order at
 * selectedPosition to state 7 and redraws the list. The detail button opens OrderDetailActivity
 * with the flag and the order id.
 */
package com.draterex.yyjk.service.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.draterex.yyjk.beans.GetOrder;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.RequestRunnable;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.service.ui.OrderDetailActivity;
import com.draterex.yyjk.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdpter extends BaseAdapter {
	/**
	 * sdf reads a day plus "HH:mm", so the midnight and 14:30 limits can be built from a formatted
	 * day string; sd reads the order's date on its own.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
	private List<GetOrder> mList = new ArrayList<GetOrder>();
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Compared with "2" and "1" in getView: "2" hides the state area and the cancel button, and
	 * "1" hides cancel once an order's state is above 3. It is also passed on to
	 * OrderDetailActivity.
	 */
	private String flag;
	/**
	 * Shared by every cancel tap and refilled each time; each put overwrites the same three keys,
	 * so a request carries only that tap's values.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RequestRunnable mRunnable;
	private MyApp myApp;
	private Context mContext;
	/**
	 * Written when a cancel request is sent and read by mHandler when a reply arrives, so a reply
	 * updates the row of the request sent most recently.
	 */
	private int selectedPosition;// 取消列表中选择的项编号

	/**
	 * The list is kept by reference, so the setState call in mHandler changes entries in the
	 * caller's list too.
	 */
	public OrderAdpter(Context context, List<GetOrder> list, String flag) {
		this.mList = list;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// The first time a row is used, its layout is inflated and its views are cached in a
		// ViewHolder stored as the tag; later calls reuse the holder.
		ViewHolder viewHolder = null;
		final int pos = position;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.select_item_order,
					null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.order_item_id);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.order_item_time);
			viewHolder.expertText = (TextView) convertView
					.findViewById(R.id.order_item_expert);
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
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.view_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameText.setText(mList.get(position).getId());
		viewHolder.timeText.setText(mList.get(position).getThedate() + " "
				+ mList.get(position).getStime() + "--"
				+ mList.get(position).getEtime());
		viewHolder.expertText.setText(mList.get(position).getExpert());
		viewHolder.hospitalText.setText(mList.get(position).getHospital());
		viewHolder.hosdeptText.setText(mList.get(position).getHosdept());
		viewHolder.stateText.setText(mList.get(position).userStateName());
		Log.i("000000000", mList.get(position).getExpert()+"-----------"+mList.get(position).getState()+"---"+flag);
		if (flag.equals("2")) {
			// 隐藏布局
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.cancle_btn.setVisibility(View.GONE);
		}

		// 取消按钮显示条件
		long odate = 0;
		try {
			odate = sd.parse(mList.get(position).getThedate()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// tomorrow is now plus one day, keeping the current time of day; t0 is midnight at the
		// start of tomorrow.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		long tomorrow = c.getTime().getTime();
		long t0 = 0;
		try {
			t0 = sdf.parse(sd.format(c.getTime()) + " 00:00").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// time1430 is 14:30 today. Example: an order dated tomorrow parses to tomorrow 00:00. At
		// 10:00 it is not before t0 and now is not past 14:30, so cancel shows; at 15:00 odate is
		// before tomorrow and now is past 14:30, so cancel is hidden.
		long time1430 = 0;
		try {
			time1430 = sdf.parse(sd.format(new Date()) + " 14:30").getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long nowtime = new Date().getTime();
		// Cancel is hidden under flag "2", for state above 3 under flag "1", for orders before
		// tomorrow once it is past 14:30, and for any order dated before tomorrow.
		if (flag.equals("2") || (flag.equals("1") && mList.get(position).getState() > 3)
				|| (odate < tomorrow && nowtime > time1430) || odate < t0) {
			viewHolder.cancle_btn.setVisibility(View.GONE);
		} else {
			viewHolder.cancle_btn.setVisibility(View.VISIBLE);
		}

		// 按钮点击事件响应
		viewHolder.cancle_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框填写原因，点击继续保存数据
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
								// The reason is sent exactly as typed, even when it is empty.
								String text = et.getText().toString();

								// 将数据保存至服务器
								myApp = (MyApp) mContext
										.getApplicationContext();
								map.put("orderid", mList.get(pos).getId());
								selectedPosition = pos;
								map.put("cancleReason", text);
								map.put("source", "3");
								// Gson turns the map into a JSON object string, which becomes the
								// single "key" request parameter.
								String content = new Gson().toJson(map);
								Map<String, String> params_map = new HashMap<String, String>();
								params_map.put("key", content);
								mRunnable = new RequestRunnable(
										AppConstants.URL_NY_ORDER_CANCLE,
										params_map, myApp, mHandler);

								// Each confirmed tap starts its own thread, and the dialog closes
								// at once without waiting for the reply.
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

		viewHolder.detail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("oid", mList.get(pos).getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		private TextView nameText;
		private TextView expertText;
		private TextView timeText;
		private TextView hospitalText;
		private TextView hosdeptText;
		private TextView stateText;
		private Button cancle_btn;
		private Button detail_btn;
		private LinearLayout layout;
	}

	/**
	 * Created with the default constructor, so it handles messages on the Looper of the thread
	 * that builds the adapter; that is where the list is changed and the toasts are shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 128 carries the response body as a JSON string with "result" and "msg". Only
			// the first character of result is checked: '1' and '0' both show msg, and any other
			// character shows a generic error toast.
			if (msg.what == 128) {
				String res = (String) msg.obj;
				String result = (String) JSONArray.parseObject(res).get(
						"result");
				String mesg = (String) JSONArray.parseObject(res).get("msg");
				if (result.charAt(0) == '1') {
					// The row is set to state 7 and notifyDataSetChanged rebinds the list; because
					// 7 is above 3, the cancel button is hidden for that row under flag "1".
					Toast.makeText(mContext, mesg, Toast.LENGTH_SHORT).show();
					// 修改订单状态
					mList.get(selectedPosition).setState(7);
					// 更新布局
					notifyDataSetChanged();
				} else if (result.charAt(0) == '0') {
					Toast.makeText(mContext, mesg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "异常错误", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 256) {
				// Code 256 shows a network-timeout toast, and any other code shows an
				// unknown-error toast.
				Toast.makeText(mContext, "网络超时", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
