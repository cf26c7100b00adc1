/*
 * Lists time slots from a string array, each with a booking button. The button label depends on
 * whether the online value passed in equals "2". A tap opens LoginActivity when myApp.getOn() is
 * 0; otherwise it opens HealthPhoneZxOrderActivity with the chosen slot as the "time" extra.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.draterex.yyjk.service.ui.HealthPhoneZxOrderActivity;
import com.draterex.yyjk.service.ui.LoginActivity;
import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.ui.R;

public class DoctorZXTimesAdapter extends BaseAdapter {

	private String[] strs;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Only the value "2" is tested; null or any other value selects the other label.
	 */
	private String online;
	private MyApp myApp;

	public DoctorZXTimesAdapter(Context context, MyApp myApp, String[] strs,
			String online) {
		this.strs = strs;
		this.context = context;
		this.myApp = myApp;
		this.online = online;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return strs.length;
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
		Log.d("docs_3", strs[position]);
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.doctor_time_list_item, null);
			mViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.doctor_times_item_textView1);
			mViewHolder.yy_btn = (Button) convertView
					.findViewById(R.id.doctor_times_item_button1);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Testing null first keeps a missing value from throwing in equals.
		if (online != null && online.equals("2")) {
			mViewHolder.yy_btn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u046f");
		} else {
			mViewHolder.yy_btn.setText("\u0524\u053c");
		}

		mViewHolder.timeText.setText(strs[position]);
		// The listener is replaced on each bind and captures this bind's position, so a recycled
		// button books the slot it currently shows.
		final int pos = position;
		mViewHolder.yy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getOn() is read at click time, so a change after the list is shown takes effect
				// without rebinding the rows.
				if (myApp.getOn() == 0) {
					Intent intent_login = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent_login);
				} else {
					Intent intent = new Intent(context,
							HealthPhoneZxOrderActivity.class);
					intent.putExtra("time", strs[pos]);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {

		private TextView timeText;
		private Button yy_btn;

	}

}
