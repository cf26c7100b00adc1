/*
 * Shows each GetExpertBean in expert_list_item with name, title and specialty. The three TextViews
 * are kept in a ViewHolder tag, so recycled rows only refill text. Count and item lookup come from
 * BeanListAdapter.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.beans.GetExpertBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 科室专家列表：姓名、职称、擅长
 */
public class ExpertListAdapter extends BeanListAdapter<GetExpertBean> {

	public ExpertListAdapter(Context context, List<GetExpertBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.expert_list_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.expert_list_name);
			viewHolder.zhichText = (TextView) convertView.findViewById(R.id.expert_list_zhich);
			viewHolder.goodatText = (TextView) convertView.findViewById(R.id.expert_list_goodat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GetExpertBean expert = mList.get(position);
		viewHolder.nameText.setText(expert.getName());
		// A null title shows as empty instead of the text "null"; the name on the line above has
		// no such guard.
		viewHolder.zhichText.setText(expert.getZhichName() == null ? "" : expert.getZhichName());
		// The specialty label is always prefixed, so a null goodat still shows the label with
		// nothing after it.
		viewHolder.goodatText.setText("【擅长】" + (expert.getGoodat() == null ? "" : expert.getGoodat()));
		return convertView;
	}

	static class ViewHolder {
		private TextView nameText;
		private TextView zhichText;
		private TextView goodatText;
	}
}
