/*
 * Supplies a fixed grid of seven navigation tiles. Each tile pairs a drawable from img_ids with
 * the label from texts at the same position. getView recycles cells through a ViewHolder kept in
 * the view's tag; positions double as item ids, and getItem returns null.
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

public class NavGridViewAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater = null;
	
	private int[] img_ids = {
			R.drawable.button_yygh,
			R.drawable.button_zsyy,
			R.drawable.button_zsyd,
			R.drawable.button_fzdy,
			R.drawable.button_jkzx,
			R.drawable.button_jztx,
			R.drawable.button_more
	};
	
	/**
	 * Must match img_ids in length and order, since getCount uses img_ids.length and getView
	 * indexes both arrays by position.
	 */
	private String[] texts = {
			"预约挂号",
			"掌上医院",
			"掌上药店",
			"分诊导医",
			"名医在线",
			"预约会诊",
			"健康档案"
	};
	
	public NavGridViewAdapter(Context context){
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return img_ids.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// Only a new cell is inflated and searched for its views; a recycled cell reuses its
		// tagged holder.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.index_grid_item, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView)convertView.findViewById(R.id.index_grid_item_img);
			mViewHolder.text = (TextView)convertView.findViewById(R.id.index_grid_item_text);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The drawable is set as the ImageView's background, not as its image content.
		mViewHolder.img.setBackgroundResource(img_ids[position]);
		mViewHolder.text.setText(texts[position]);
		
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView img;
		private TextView text;
	}
}
