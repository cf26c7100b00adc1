/*
 * Fills list_text_item rows with each bean's getName, inheriting count and lookup from
 * BeanListAdapter. Subclasses such as BookConsultAdapter call this getView first and then restyle
 * the returned row.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.beans.GetBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 城市、区县列表，每行显示名称；医院、科室等只显示名称的列表也由它显示
 */
public class CityListAdapter<T extends GetBean> extends BeanListAdapter<T> {

	public CityListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_text_item, null);
		}
		// No holder is cached, so the TextView is looked up on every call, whether or not the row
		// is reused.
		TextView nameText = (TextView) convertView.findViewById(R.id.list_item_text);
		nameText.setText(mList.get(position).getName());
		return convertView;
	}
}
