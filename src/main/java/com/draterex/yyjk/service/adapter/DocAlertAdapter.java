package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.DocAlertBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 医生提醒列表：医生、时间和提醒内容。
 */
public class DocAlertAdapter extends BaseAdapter {

	private List<DocAlertBean> list;
	private LayoutInflater mLayoutInflater;

	public DocAlertAdapter(Activity context, List<DocAlertBean> list) {
		this.list = list;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = mLayoutInflater.inflate(R.layout.doc_msg_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name = (TextView) convertView.findViewById(R.id.msg_name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.msg_time);
			mViewHolder.text = (TextView) convertView.findViewById(R.id.msg_text);
			mViewHolder.state = (TextView) convertView.findViewById(R.id.msg_state);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.name.setText(list.get(position).getExpert() + " 医生");
		mViewHolder.time.setText(list.get(position).getTs());
		mViewHolder.text.setText(list.get(position).getContent());
		mViewHolder.state.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		private TextView name, time, text, state;
	}
}
