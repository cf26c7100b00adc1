/*
 * Lists ZExpert entries as rows with name, title and specialty text, plus a photo that
 * ImageDownloader fetches from the doctor-picture URL built with the expert's id. The
 * expert_images view is kept invisible in every row.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.ZExpert;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorAdapter extends BaseAdapter {
	private List<ZExpert> mList = new ArrayList<ZExpert>();
	private LayoutInflater mLayoutInflater = null;
	private ImageDownloader imageDownloader = null;
	/**
	 * The list is kept by reference, and the Activity is handed to ImageDownloader when it is
	 * built.
	 */
	public SelectDoctorAdapter(Activity context, List<ZExpert> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.imageDownloader = new ImageDownloader(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Inflates the row once and caches its views in the tag so reused rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_view_item_1,
					null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.expert_name);
			viewHolder.zhichiText = (TextView) convertView
					.findViewById(R.id.expert_zhichName);
			viewHolder.goodatText = (TextView) convertView
					.findViewById(R.id.expert_goodat);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.expert_images);
			viewHolder.expertImage = (ImageView) convertView
					.findViewById(R.id.expert_phone);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.expert_images);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The URL is the configured base plus "&eid=" and the id. It is logged under the "order"
		// tag and then downloaded into expertImage on every bind, so a reused view gets this row's
		// photo.
		String url =AppConstants.URL_NY_GETDOCTORPICTURE+"&eid="
				+mList.get(position).getId();
		Log.i("order", url);
		imageDownloader.download(url, viewHolder.expertImage);
		viewHolder.nameText.setText(mList.get(position).getName());
		viewHolder.zhichiText.setText(mList.get(position).getZhich());
		viewHolder.goodatText.setText(mList.get(position).getGoodat());
		// INVISIBLE hides the badge but keeps its space in the layout, unlike GONE.
		viewHolder.image.setVisibility(View.INVISIBLE);
		return convertView;
	}

	/**
	 * Holds the cached views for one doctor row.
	 */
	static class ViewHolder {
		private TextView nameText;
		private TextView zhichiText;
		private TextView goodatText;
		private ImageView image;
		private ImageView expertImage;
	}
}
