/*
 * Shows medicine records grouped under header rows. reFreshList sorts the records with
 * ComparatorM, and reFresh then inserts a header bean with id 0 wherever pid changes between
 * neighbours. reFrash next fills texts and times, two arrays parallel to the grouped list. getView
 * picks the header or the detail layout by id == 0 and fills it from those arrays.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.MedicineRecordBean;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ComparatorM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthRecordMedAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;

	private List<MedicineRecordBean> list = new ArrayList<MedicineRecordBean>();

	private String[] texts;

	private String[] times;

	public HealthRecordMedAdapter(Context context,
			List<MedicineRecordBean> list) {

		reFreshList(list);

		mLayoutInflater = LayoutInflater.from(context);

	}

	/**
	 * The caller's list is sorted in place and grows by the inserted headers, since reFresh adds
	 * to that same list. Sorting must come first, because grouping only compares adjacent items.
	 */
	public void reFreshList(List list) {

		ComparatorM ct = new ComparatorM();

		Collections.sort(list, ct);

		// 先排序，再按 pid 分组插入上层标题项

		if (list.size() != 0) {
			this.list = reFresh(list, 1);

			// Index 1 exists here: a non-empty list gains a header at index 0, so it holds at
			// least two items.
			Log.d("list_1", this.list.size() + this.list.get(1).getMname());

		} else {

			this.list = list;

		}

		// Must follow every change of list; getView indexes texts and times by position, and stale
		// arrays of another length go out of range.
		reFrash();

	}

	private void reFrash() {

		texts = new String[list.size()];

		times = new String[list.size()];

		for (int i = 0; i < texts.length; i++) {

			texts[i] = list.get(i).getMname();

			// Each entry reads "start至end" from the bean's two dates.
			times[i] = list.get(i).getStartDate()
					+ "至"
					+ (list.get(i).getEndDate());

		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole list for any position.
		return list;
	}

	@Override
	public long getItemId(int position) {

		// A header carries the pid of its group, so a header and its items share one id.
		return list.get(position).getPid();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.d("list_1",
				list.get(position).getId() + "--"
						+ list.get(position).getMname());

		Log.d("list_1", times[position]);

		Log.d("list_1", times[position]);

		final ViewHolder mViewHolder;

		// No view recycling happens: a new view is inflated on every call, because rows switch
		// between two layouts. Both layouts give the time text the id health_med_record_time.
		if (list.get(position).getId() == 0) /* ----上一层的主健 项---- */
		{
			convertView = mLayoutInflater.inflate(
					R.layout.health_medicine_record_list_top, null);

			mViewHolder = new ViewHolder();

			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.health_med_record_top);

			mViewHolder.detail_time = (TextView) convertView
					.findViewById(R.id.health_med_record_time);

		}

		else {

			convertView = mLayoutInflater.inflate(
					R.layout.health_medicine_record_list_detail, null);

			mViewHolder = new ViewHolder();

			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.health_med_record_name);

			mViewHolder.detail_time = (TextView) convertView
					.findViewById(R.id.health_med_record_time);

		}

		Log.d("list_1", texts[position]);

		mViewHolder.name.setText(texts[position]);

		mViewHolder.detail_time.setText(times[position]);

		return convertView;
	}

	static class ViewHolder {

		private TextView name, detail_time;

	}

	/**
	 * 在已排序的列表中，每当 pid 变化时插入一个上层标题项
	 */
	public static List<MedicineRecordBean> reFresh(
			List<MedicineRecordBean> list, int i) {

		// Precondition: list is non-empty. The first call (i == 1) puts the first group's header
		// at index 0, so the original first item moves to index 1.
		if (i == 1) {

			MedicineRecordBean mrb = new MedicineRecordBean();

			/*-----加入一组上层数据-----*/

			mrb.setId(0);

			mrb.setPid(list.get(0).getPid());

			mrb.setMname(list.get(0).getPname());

			list.add(0, mrb);

		}

		// One recursion step runs per position, so stack depth grows with list length. For pids
		// [5,5,7], the list becomes [H5,5,5,7]. At i=1 the two 5s match; at i=2, 5 ≠ 7, so H7 goes
		// in at 3 and i skips it. The result is [H5,5,5,H7,7].
		if (i + 1 < list.size()) {

			if (list.get(i).getPid() != list.get(i + 1).getPid()) {

				MedicineRecordBean mrb = new MedicineRecordBean();

				mrb.setId(0);

				mrb.setPid(list.get(i + 1).getPid());

				mrb.setMname(list.get(i + 1).getPname());

				list.add(i + 1, mrb);

				i++;

			}

			list = reFresh(list, i + 1);

		}

		return list;

	}

}
