/*
 * Shows image records in a grid. Each row decodes a reduced thumbnail from the record's local path
 * when that file exists, otherwise shows an icon chosen by kind, and is captioned with the file
 * name. setList appends to the held list.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.Tshpic;
import com.draterex.yyjk.ui.R;

import java.io.File;
import java.util.List;

/**
 * 报告/心电图图片格子：本机有该文件时显示缩略图，否则显示占位图标
 */
public class SeeDocImgAdapter extends BeanListAdapter<Tshpic> {

	public SeeDocImgAdapter(Context context, List<Tshpic> list) {
		super(context, list);
	}

	/**
	 * 追加一张图片
	 */
	public void setList(Tshpic ts) {
		mList.add(ts);
	}

	/**
	 * 图片的 id(数字串)
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.order_remind_report_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.img = (ImageView) convertView.findViewById(R.id.report_item_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.report_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String path = mList.get(position).getPath();
		Bitmap bm = null;
		if (path != null && new File(path).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 8 keeps every eighth pixel each way, so a 4000×3000 photo loads as
			// 500×375, about 1/64 of the memory.
			opts.inSampleSize = 8;
			bm = BitmapFactory.decodeFile(path, opts);
		}
		if (bm != null) {
			mViewHolder.img.setImageBitmap(bm);
		} else {
			// A file decodeFile cannot read returns null and also gets the icon; kind 1 gets one
			// icon, and every other kind gets the other.
			mViewHolder.img.setImageResource(mList.get(position).getKind() == 1 ? R.drawable.trends : R.drawable.ill_info);
		}
		// The caption is the text after the last slash, so "/x/y/b.jpg" gives "b.jpg"; a path
		// without a slash shows whole.
		mViewHolder.name.setText(path == null ? "" : path.substring(path.lastIndexOf("/") + 1));
		return convertView;
	}

	static class ViewHolder {
		private ImageView img;
		private TextView name;
	}
}
