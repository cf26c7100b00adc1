/*
 * Renders any GetBean list as one name per guide_list_item row, with counting and item lookup
 * inherited from BeanListAdapter. A ViewHolder stored as the row's tag keeps the TextView, so
 * recycled rows only update their text.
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
 * 常见病列表，每行一个病名；导医部位、疼痛和疾病搜索的列表也由它显示
 */
public class AskGeneralAdapter<T extends GetBean> extends BeanListAdapter<T> {

	public AskGeneralAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.guide_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.text = (TextView) convertView.findViewById(R.id.guide_list_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// getName comes from GetBean, so any T bound here supplies the row text.
		mViewHolder.text.setText(mList.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		private TextView text;
	}
}
