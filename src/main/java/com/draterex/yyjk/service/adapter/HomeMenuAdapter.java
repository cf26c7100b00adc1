/*
 * Shows a fixed grid of five menu icons, one per entry in icons. The row count is the array
 * length.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draterex.yyjk.ui.R;

public class HomeMenuAdapter extends BaseAdapter {
	private int screen_w = 0, screen_h = 0;
	private int[] icons = { R.drawable.home_menu_fzdy_normal,
			R.drawable.home_menu_yygh_normal, R.drawable.home_menu_zxzj_normal,
			R.drawable.home_menu_yyzl_normal, R.drawable.home_menu_grzx_normal };
	private LayoutInflater mLayoutInflater;

	public HomeMenuAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * index must be 0 to 4, or the array write throws. The new drawable appears when the cell is
	 * bound again.
	 */
	public void setIcons(int resId, int index) {
		icons[index] = resId;
	}

	public void setScreen(int w, int h) {
		screen_w = w;
		screen_h = h;
	}

	@Override
	public int getCount() {
		return icons.length;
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
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.home_grid_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (ImageView) convertView
					.findViewById(R.id.home_menu_grid_item_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The drawable is set as the view's background, not its image source.
		mViewHolder.icon.setBackgroundResource(icons[position]);
		return convertView;
	}

	static class ViewHolder {
		private ImageView icon;
	}
}
