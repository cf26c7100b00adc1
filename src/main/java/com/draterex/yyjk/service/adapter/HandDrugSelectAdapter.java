/*
 * Lists names in rows with a fixed medicine icon, while getItem returns the id at the same index,
 * so a clicked position maps back to an id. Views are recycled through a ViewHolder stored as the
 * tag.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 药品分类/药品选择列表：ids 与 names 一一对应，每行显示名称
 */
public class HandDrugSelectAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private String[] ids;
	private String[] names;

	public HandDrugSelectAdapter(Context context, String[] ids, String[] names) {
		this.ids = ids;
		this.names = names;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows names only; ids must be at least as long, or getItem throws
		// ArrayIndexOutOfBoundsException for the extra rows.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.guide_body_view_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.guide_body_textView);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.list_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(names[position]);
		viewHolder.mImage.setImageResource(R.drawable.medicines);
		// The icon and visibility are set on every bind, so each row shows the icon whatever the
		// layout's default for list_image is.
		viewHolder.mImage.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private ImageView mImage;
	}
}
