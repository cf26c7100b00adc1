/*
 * Displays saved items held as string maps. Each row shows the "other" value followed by the
 * "name" value, with an icon chosen by the flag given at construction. getItem returns a row's
 * "uid" and getName its "name", so callers read those keys when a row is picked.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectAdapter extends BaseAdapter {
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Picks one icon for all rows: flags 1 to 4 each map to a specific drawable, and any other
	 * value uses the medicines drawable.
	 */
	private int flag;

	public CollectAdapter(Context context, List<Map<String, String>> list,
			int flag) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public String getName(int position) {
		return mList.get(position).get("name");
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position).get("uid");
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.guide_body_view_item, null);
			viewHolder.guideBobyText = (TextView) convertView
					.findViewById(R.id.guide_body_textView);
			viewHolder.mImage = (ImageView) convertView
					.findViewById(R.id.list_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The two values are joined directly, so a missing key prints as "null". For example, no
		// "other" key and name "Aspirin" gives "nullAspirin".
		viewHolder.guideBobyText.setText(mList.get(position).get("other")
				+ mList.get(position).get("name"));
		if (flag == 1) {
			viewHolder.mImage.setImageResource(R.drawable.message_news_icon);
		} else if (flag == 2) {
			viewHolder.mImage.setImageResource(R.drawable.departlist_image);
		} else if (flag == 3) {
			viewHolder.mImage.setImageResource(R.drawable.depart_fzr);
		} else if (flag == 4) {
			viewHolder.mImage.setImageResource(R.drawable.general_list_icon);
		} else {
			viewHolder.mImage.setImageResource(R.drawable.medicines);
		}
		viewHolder.mImage.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		private TextView guideBobyText;
		private ImageView mImage;
	}

}
