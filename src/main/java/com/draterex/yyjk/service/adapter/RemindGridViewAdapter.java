/*
 * Fills a fixed grid of eight cells, pairing each drawable in img_ids with the label at the same
 * index in texts, and draws each icon as a round bitmap made by ImageCircle.toRoundCircle.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ImageCircle;

public class RemindGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * img_ids and texts are parallel arrays, and getCount uses img_ids.length, so texts needs at
	 * least as many entries or getView throws an index error.
	 */
	private int[] img_ids = { R.drawable.btn_zndy, R.drawable.btn_myzx,
			R.drawable.btn_yyhz, R.drawable.btn_ddcx, R.drawable.jz_tixing,
			R.drawable.yy_tixing, R.drawable.doc_tixing, R.drawable.btn_hyfl };
	private String[] texts = { "智能导医", "名医在线", "预约会诊", "订单查询", "就诊提醒",
			"用药提醒", "医生提醒", "会员福利" };

	public RemindGridViewAdapter(Context context) {
		this.context = context;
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
		// Returns the position itself as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.index_grid_item,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) convertView
					.findViewById(R.id.index_grid_item_img);
			mViewHolder.text = (TextView) convertView
					.findViewById(R.id.index_grid_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The cast assumes every icon resource is a BitmapDrawable; any other drawable type throws
		// ClassCastException. The round bitmap is built again on every bind.
		Drawable drawable = context.getResources().getDrawable(
				img_ids[position]);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		Bitmap bitmap = bitmapDrawable.getBitmap();
		mViewHolder.img.setImageBitmap(ImageCircle.toRoundCircle(bitmap, 40));
		mViewHolder.text.setText(texts[position]);

		return convertView;
	}

	/**
	 * Caches the icon and label views so a reused cell skips findViewById.
	 */
	static class ViewHolder {
		private ImageView img;
		private TextView text;
	}
}
