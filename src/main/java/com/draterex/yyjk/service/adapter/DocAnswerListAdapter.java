package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.Txtzixun;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 医生回复历史：咨询标题、提问时间、所问医生，以及是否已回复（回复时间 ets 为空即未回复）。
 */
public class DocAnswerListAdapter extends BaseAdapter {

	private List<Txtzixun> list;
	private LayoutInflater mLayoutInflater;

	public DocAnswerListAdapter(Activity context, List<Txtzixun> list) {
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
		Txtzixun zx = list.get(position);
		mViewHolder.name.setText(zx.getTitle());
		mViewHolder.time.setText(zx.getTs());
		mViewHolder.text.setText(zx.getExpert() + " 医生");
		mViewHolder.state.setText(zx.getEts() == null || "".equals(zx.getEts()) ? "等待回复" : "已回复");
		return convertView;
	}

	static class ViewHolder {
		private TextView name, time, text, state;
	}
}
