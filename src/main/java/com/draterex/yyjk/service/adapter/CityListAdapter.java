package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.GetBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 城市、区县列表，每行显示名称
 */
public class CityListAdapter extends BaseAdapter {
	private List<GetBean> mList;
	private LayoutInflater mLayoutInflater;

	public CityListAdapter(Context context, List<GetBean> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_text_item, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.list_item_text);
		nameText.setText(mList.get(position).getName());
		return convertView;
	}
}
