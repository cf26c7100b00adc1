package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.GuidePain;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 部位下的疼痛列表，每行一个疼痛名
 */
public class Guide_PainAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<GuidePain> list;

	public Guide_PainAdapter(Context context, List<GuidePain> list) {
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		mViewHolder.text.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		private TextView text;
	}
}
