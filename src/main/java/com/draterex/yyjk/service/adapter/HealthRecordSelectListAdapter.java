/*
 * Shows self-records as the list adapter does, plus a per-row check mark whose visibility posSt
 * holds. addSelect toggles a position and getSelect reads it back.
 */
package com.draterex.yyjk.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.MdtSelfrecord;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthRecordSelectListAdapter extends BaseAdapter {
	private List<MdtSelfrecord> list = new ArrayList<MdtSelfrecord>();
	/**
	 * Maps each position to View.GONE or View.VISIBLE, the value passed straight to
	 * jz_selected.setVisibility.
	 */
	@SuppressLint("UseSparseArrays") private Map<Integer, Integer> posSt = new HashMap<Integer, Integer>();
	private LayoutInflater mLayoutInflater;

	public HealthRecordSelectListAdapter(Context context, List<MdtSelfrecord> list) {
		this.list = list;
		// Entries exist only for the positions present at construction; for any other position,
		// unboxing in getSelect or getView throws a NullPointerException.
		for (int pos = 0; pos < list.size(); pos++) {
			posSt.put(pos, View.GONE);
		}
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void addSelect(int pos) {
		// Flips one position, for example GONE becomes VISIBLE. The mark only changes on screen
		// when the row is bound again.
		if (posSt.get(pos) == View.GONE)
			posSt.put(pos, View.VISIBLE);
		else
			posSt.put(pos, View.GONE);
	}

	public int getSelect(int pos){
		return posSt.get(pos);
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
			mViewHolder.jz_selected = (ImageView) convertView.findViewById(R.id.jz_selected);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.jz_time.setText(list.get(position).getJztime());
		mViewHolder.jz_result.setText("疾病：" + list.get(position).getCheckresult());
		// Applied on every bind, so a recycled row shows the mark of its new position.
		mViewHolder.jz_selected.setVisibility(posSt.get(position));
		mViewHolder.finish_image.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		private TextView jz_time, jz_result;
		private TextView finish_image;
		private ImageView jz_selected;

	}

}
