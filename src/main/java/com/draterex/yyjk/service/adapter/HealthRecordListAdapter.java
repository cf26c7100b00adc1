/*
 * Shows each MdtSelfrecord as a row with its visit time and check result prefixed with "疾病：".
 * Views are cached in a ViewHolder tag for recycled rows.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordListAdapter extends BaseAdapter {

	private List<MdtSelfrecord> list = new ArrayList<MdtSelfrecord>();
	private LayoutInflater mLayoutInflater;

	public HealthRecordListAdapter(Context context, List<MdtSelfrecord> list) {
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers look the record up in their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.health_record_listview, null);
			mViewHolder = new ViewHolder();
			mViewHolder.jz_time = (TextView) convertView
					.findViewById(R.id.jz_time);
			mViewHolder.jz_result = (TextView) convertView
					.findViewById(R.id.jz_result);
			mViewHolder.finish_image = (TextView) convertView.findViewById(R.id.finish_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.jz_time.setText(list.get(position).getJztime());
		mViewHolder.jz_result.setText("疾病：" + list.get(position).getCheckresult());
		// Hidden on every bind, so a recycled row never shows it.
		mViewHolder.finish_image.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		private TextView jz_time, jz_result;
		private TextView finish_image;

	}

}
