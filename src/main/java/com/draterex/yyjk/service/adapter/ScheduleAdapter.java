/*
 * Shows PSchedule entries as rows with the date, weekday, start and end time, an availability line
 * and an optional consultation address. State codes "1", "2" and "3" each map to a fixed status
 * label. Any other state shows "已满" when ptrem is "0", and otherwise shows the remaining count.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.PSchedule;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {
	private List<PSchedule> mList = new ArrayList<PSchedule>();
	private LayoutInflater mLayoutInflater = null;

	/**
	 * The list is kept by reference, so later changes to the caller's list appear here after a
	 * redraw.
	 */
	public ScheduleAdapter(Context context, List<PSchedule> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// The first time a row is used, its five text views are cached in a ViewHolder stored as
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_view_item_2,
					null);
			viewHolder.dateText = (TextView) convertView
					.findViewById(R.id.scheduling_date);
			viewHolder.weekText = (TextView) convertView
					.findViewById(R.id.scheduling_week);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.scheduling_time);
			viewHolder.sourceText = (TextView) convertView
					.findViewById(R.id.scheduling_source);
			viewHolder.seeaddrText = (TextView) convertView
					.findViewById(R.id.scheduling_seeaddr);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		for (int i = 0; i < mList.size(); i++) {
			viewHolder.dateText.setText(mList.get(position).getThedate());
			viewHolder.weekText.setText(mList.get(position).getWeek());
			viewHolder.timeText.setText(mList.get(position).getStime() + "-"
					+ mList.get(position).getEtime());
			// The state is compared as a string, so a null state falls through to the ptrem
			// branch. Example: state "2" always shows the holiday label, whatever ptrem holds.
			String state = mList.get(position).getState();
			if ("1".equals(state)) {
				viewHolder.sourceText.setText("状态：停诊");
			} else if("2".equals(state)){
				viewHolder.sourceText.setText("状态：假期停约");
			} else if("3".equals(state)){
				viewHolder.sourceText.setText("状态：停约");
			} else {
				// Only the exact string "0" counts as full. Any other value is appended as it is,
				// so "5" gives "剩余号源:5" and null gives "剩余号源:null".
				String ptrem = mList.get(position).getPtrem();
				if ("0".equals(ptrem)) {
					viewHolder.sourceText.setText("已满");
				} else {
					viewHolder.sourceText.setText("剩余号源:"
							+ mList.get(position).getPtrem());
				}
			}
			
			// A null address is treated as empty. A blank or whitespace-only address hides the
			// view with GONE so the row closes up; otherwise the address is shown with the "坐诊地点:
			// " prefix.
			String seeaddr = mList.get(position).getSeeaddr();
			if (seeaddr == null) seeaddr = "";
			if (seeaddr.trim().length() > 0) {
				viewHolder.seeaddrText.setVisibility(View.VISIBLE);
				viewHolder.seeaddrText.setText("坐诊地点: "+seeaddr);
				break;
			} else {
				viewHolder.seeaddrText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the cached views for one schedule row.
	 */
	static class ViewHolder {
		private TextView dateText;
		private TextView weekText;
		private TextView timeText;
		private TextView sourceText;
		private TextView seeaddrText;
	}
}
