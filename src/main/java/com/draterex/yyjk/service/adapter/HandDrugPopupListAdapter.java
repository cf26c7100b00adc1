package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 附近药店的弹出菜单：查询范围(全部、3、5、10公里)和地图，行号即 HandDrugStoreListActivity 里的 case
 */
public class HandDrugPopupListAdapter extends BaseAdapter {

	private static final String[] items = { "全部", "3公里", "5公里", "10公里", "地图" };
	private LayoutInflater mLayoutInflater;

	public HandDrugPopupListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.hand_drug_popup_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.popup_item_text);
		tv.setText(items[position]);
		return convertView;
	}
}
