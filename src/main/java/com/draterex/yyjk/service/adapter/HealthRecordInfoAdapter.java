/*
 * Lists the account user followed by the entries of list, so there is one more row than list has
 * entries. Row 0 shows the PUserinfo, and row n shows list.get(n - 1). For example, with 2 persons
 * there are 3 rows, and position 2 shows list.get(1).
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.PUserinfo;
import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordInfoAdapter extends BaseAdapter {
	private List<Person> list = new ArrayList<Person>();
	private PUserinfo user = new PUserinfo();
	private LayoutInflater mLayoutInflater;

	public HealthRecordInfoAdapter(Context context, List<Person> list, PUserinfo user) {
		this.list = list;
		this.user = user;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size() + 1;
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
					.inflate(R.layout.health_record_info_list_view, null);
			mViewHolder = new ViewHolder();
			mViewHolder.bl_name = (TextView) convertView
					.findViewById(R.id.bl_name);
			mViewHolder.bl_info = (TextView) convertView
					.findViewById(R.id.bl_info);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();
		if (position == 0) {
			mViewHolder.bl_name.setText(user.getName());
			// The user's gender is a String and only "1" gives 男; any other value, "0" included,
			// shows 女, and a null value throws. The result reads like "男  30 岁".
			mViewHolder.bl_info.setText((user.getGender().equals("1") ? "男" : "女")+"  "+user.getAge()+" 岁");
		} else {
			mViewHolder.bl_name.setText(list.get(position - 1).getName());
			// Person's gender is an int compared with 1, unlike the String gender of the user row.
			mViewHolder.bl_info.setText((list.get(position - 1).getGender()==1 ? "男" : "女")+"  "+list.get(position - 1).getAge()+" 岁");
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView bl_name, bl_info;
	}
}
