package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.DocVisitBean;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 复诊回访列表：医生、回访时间、回访问题，以及是否已回复（回复时间 ts 为空即未回复）。
 */
public class DocVisitAdapter extends BaseAdapter {

	private List<DocVisitBean> list;
	private LayoutInflater mLayoutInflater;

	public DocVisitAdapter(Activity context, List<DocVisitBean> list) {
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
		DocVisitBean bean = list.get(position);
		mViewHolder.name.setText(bean.getExpert() + " 医生");
		mViewHolder.time.setText(bean.getEts());
		mViewHolder.text.setText(bean.getProblem());
		mViewHolder.state.setVisibility(View.VISIBLE);
		mViewHolder.state.setText(bean.getTs() == null || "".equals(bean.getTs()) ? "未回复" : "已回复");
		return convertView;
	}

	static class ViewHolder {
		private TextView name, time, text, state;
	}
}
