/*
 * Shows each GHRecord in health_yuyue_record_list_item as a date, the hospital with its
 * department, and the expert. The three TextViews are cached in a ViewHolder tag, so recycled rows
 * only refill text. Count and lookup come from BeanListAdapter.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.beans.GHRecord;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 挂号记录列表：每行显示就诊日期、医院科室和专家
 */
public class YuyueRecordAdapter extends BeanListAdapter<GHRecord> {

	public YuyueRecordAdapter(Context context, List<GHRecord> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.health_yuyue_record_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.date = (TextView) convertView.findViewById(R.id.yuyue_item_date);
			mViewHolder.hospital = (TextView) convertView.findViewById(R.id.yuyue_item_hospital);
			mViewHolder.expert = (TextView) convertView.findViewById(R.id.yuyue_item_expert);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		GHRecord gh = mList.get(position);
		mViewHolder.date.setText(gh.getThedate());
		// Hospital and department are joined with one space. A null part prints as "null", since
		// concatenation does not skip it, and the same holds for the expert line below.
		mViewHolder.hospital.setText(gh.getHospital() + " " + gh.getHosdept());
		mViewHolder.expert.setText("专家：" + gh.getExpert());
		return convertView;
	}

	static class ViewHolder {
		private TextView date, hospital, expert;
	}
}
