/*
 * Shows health-record rows from MdtSelfrecord items. Each row hides the time field, prints the
 * disease result and turns the third text view into a "view details" link that opens
 * HealthRecordDetailActivity. The record travels as a Serializable extra under "mdt" with flag
 * "1", so the cast in the click handler only works for beans that implement Serializable.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.service.ui.HealthRecordDetailActivity;
import com.draterex.yyjk.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康档案
 */
public class BookConsultNowAdapter extends BaseAdapter {

	private List<MdtSelfrecord> list = new ArrayList<MdtSelfrecord>();
	private Context context;

	private LayoutInflater mLayoutInflater;

	public BookConsultNowAdapter(Context context, List<MdtSelfrecord> list) {

		this.list = list;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.health_record_listview, null);
			mViewHolder = new ViewHolder();
			mViewHolder.jz_time = (TextView) convertView
					.findViewById(R.id.jz_time);
			mViewHolder.jz_result = (TextView) convertView
					.findViewById(R.id.jz_result);
			mViewHolder.finish_image = (TextView) convertView
					.findViewById(R.id.finish_image);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The time view is hidden on every bind, so recycled rows never show it.
		mViewHolder.jz_time.setVisibility(View.GONE);
		mViewHolder.jz_result.setText("疾病：" + list.get(position).getCheckresult());
		mViewHolder.finish_image.setText("查看详情");

		// A new listener replaces the one left from the row's previous position, so a click always
		// opens the record at the position currently shown.
		mViewHolder.finish_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle mBundle = new Bundle();
				mBundle.putSerializable("mdt", (Serializable) list.get(position));
				mBundle.putString("flag", "1");
				Intent intent = new Intent(context,
						HealthRecordDetailActivity.class);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	static class ViewHolder {

		private TextView jz_time, jz_result, finish_image;

	}

}
