/*
 * Feeds a list with one department name per row from a string array; getItem returns the name and
 * the row id is the position. Rows are reused: the TextView found on first inflation is stored as
 * the view's tag, so later calls skip findViewById.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 名医筛选的科室列表，一行一个科室名称。
 */
public class AskFDocKeshiAdapter extends BaseAdapter {

	private String[] strs;
	private LayoutInflater mLayoutInflater;

	public AskFDocKeshiAdapter(Activity context, String[] strs) {
		this.strs = strs;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.keshi_list_item, null);
			name = (TextView) convertView.findViewById(R.id.keshi_name);
			convertView.setTag(name);
		} else {
			// The tag here is the TextView itself, not a holder object, so this cast must match
			// what the first branch stored.
			name = (TextView) convertView.getTag();
		}
		name.setText(strs[position]);
		return convertView;
	}
}
