package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.GetDepartment;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 医院科室列表，每行显示科室名称。getItem 返回整个列表，调用者按位置取科室。
 */
public class DepartmentListAdapter extends BaseAdapter {
	private List<GetDepartment> mList;
	private LayoutInflater mLayoutInflater;

	public DepartmentListAdapter(Context context, List<GetDepartment> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 换成新一页的科室
	 */
	public void setList(List<GetDepartment> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList;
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
