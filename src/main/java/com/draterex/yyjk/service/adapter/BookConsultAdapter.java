/*
 * Draws hospital rows through CityListAdapter and then colors one row as selected. The selected
 * index is read at draw time from the static cur_pos of BookConsultActivity or
 * MakeOrderRegActivity, chosen by type, so the highlight moves only after cur_pos changes and the
 * list redraws.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterex.yyjk.beans.GetHospital;
import com.draterex.yyjk.service.ui.BookConsultActivity;
import com.draterex.yyjk.service.ui.MakeOrderRegActivity;
import com.draterex.yyjk.ui.R;

import java.util.List;

/**
 * 会诊医院列表。type 0 标出 BookConsultActivity.cur_pos 行，type 1 标出 MakeOrderRegActivity.cur_pos 行。
 */
public class BookConsultAdapter extends CityListAdapter<GetHospital> {
	private Context mContext;
	private int type;

	public BookConsultAdapter(Context context, List<GetHospital> list, int type) {
		super(context, list);
		this.mContext = context;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TextView nameText = (TextView) convertView.findViewById(R.id.list_item_text);
		// Any type other than 0 reads MakeOrderRegActivity.cur_pos; for example, type 2 behaves as
		// type 1.
		int cur = type == 0 ? BookConsultActivity.cur_pos : MakeOrderRegActivity.cur_pos;
		if (position == cur) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			nameText.setTextColor(mContext.getResources().getColor(R.color.litter_blue));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.message_bg));
			nameText.setTextColor(mContext.getResources().getColor(R.color.litter_black));
		}
		return convertView;
	}
}
