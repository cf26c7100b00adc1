/*
 * Serves a fixed two-row menu in which each row shows a title and a subtitle taken from two
 * parallel arrays at the same index. getItem returns the title string, and rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 问医生入口的两行固定菜单：0 名医在线，1 出院管理。
 */
public class AskMainAdapter extends BaseAdapter {

	/**
	 * titles and texts must stay the same length and in the same order; getCount uses titles only,
	 * so an extra title without a matching text throws ArrayIndexOutOfBoundsException in getView.
	 */
	private String[] titles = {"名医在线", "出院管理"};
	private String[] texts = {"向名医发起文字咨询", "出院后的随访与管理"};
	private LayoutInflater mLayoutInflater;

	public AskMainAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ask_main_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.title = (TextView) convertView.findViewById(R.id.ask_main_item_title);
			mViewHolder.text = (TextView) convertView.findViewById(R.id.ask_main_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.title.setText(titles[position]);
		mViewHolder.text.setText(texts[position]);
		return convertView;
	}

	static class ViewHolder {
		private TextView title, text;
	}
}
