package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.SelectDepartBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 医院科室选择列表，每行显示科室名称
 */
public class SelectDepartAdapter extends BaseAdapter {
	private List<SelectDepartBean> mList;
	private LayoutInflater mLayoutInflater;

	public SelectDepartAdapter(Context context, List<SelectDepartBean> list) {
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
