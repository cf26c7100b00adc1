/*
 * Lists body-part names from a string array, one per guide_list_item row, returning the name
 * itself from getItem and the position as id. A ViewHolder kept in each row's tag lets recycled
 * rows only change their text.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 文字选择部位，每行一个部位名
 */
public class BodyPartSelectAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private String[] names;

	public BodyPartSelectAdapter(Context context, String[] names) {
		mLayoutInflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list stays empty instead of throwing; getItem
		// and getView index names directly and have no such check.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.guide_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.text = (TextView) convertView.findViewById(R.id.guide_list_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.text.setText(names[position]);
		return convertView;
	}

	static class ViewHolder {
		private TextView text;
	}
}
