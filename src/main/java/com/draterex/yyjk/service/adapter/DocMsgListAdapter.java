/*
 * Inflates doc_msg_list_item once per recycled view, caches its four TextViews in a ViewHolder
 * stored as the tag, and hands the holder with the row's item to the subclass's show. Because
 * holders are reused, show must set every column it uses, including visibility, or a row may keep
 * values from another item.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 医生消息列表(doc_msg_list_item)：名称、时间、内容和状态四栏，由子类按各自的对象填写
 */
public abstract class DocMsgListAdapter<T> extends BeanListAdapter<T> {

	public DocMsgListAdapter(Context context, List<T> list) {
		super(context, list);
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
		show(mViewHolder, mList.get(position));
		return convertView;
	}

	/** 把一行的对象填进四栏 */
	protected abstract void show(ViewHolder mViewHolder, T item);

	static class ViewHolder {
		/**
		 * The fields are package-private so subclasses in this package can fill them from show.
		 */
		TextView name, time, text, state;
	}
}
