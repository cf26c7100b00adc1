/*
 * Lists doctor entries built from FamousDocBean objects: each row shows the name, the title with
 * the department, the specialty, the hospital, an online or offline badge and a photo fetched
 * through ImageDownloader. The list passed to the constructor is held by reference, and setList
 * appends into that same list. setList does not call notifyDataSetChanged, so a caller that pages
 * in more results must call it afterwards.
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

import com.draterex.yyjk.beans.FamousDocBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AskFamousDocAdapter extends BaseAdapter {

	private List<FamousDocBean> mList = new ArrayList<FamousDocBean>();
	private LayoutInflater mLayoutInflater = null;
	/**
	 * One downloader is created per adapter and shared by every row.
	 */
	private ImageDownloader imageDownloader = null;

	public AskFamousDocAdapter(Activity context, List<FamousDocBean> list) {
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);

		imageDownloader = new ImageDownloader(context);
	}

	/**
	 * Appends each element in order; duplicates are kept and existing entries are never cleared.
	 */
	public void setList(List<FamousDocBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.list_view_search_item, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.expert_name);
			viewHolder.zhichText = (TextView) convertView
					.findViewById(R.id.expert_zhichName);
			viewHolder.goodatText = (TextView) convertView
					.findViewById(R.id.expert_goodat);
			viewHolder.hospitalText = (TextView) convertView
					.findViewById(R.id.expert_hospital_depart);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.expert_images);
			viewHolder.photoImage = (ImageView) convertView
					.findViewById(R.id.expert_image1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The photo URL is the configured base URL plus the row's id as the eid parameter. The
		// download targets the holder's ImageView, which recycled rows reuse.
		String url = AppConstants.URL_NY_GETDOCTORPICTURE + "&eid="
				+ mList.get(position).getId();
		Log.i("order", url);
		imageDownloader.download(url, viewHolder.photoImage);
		viewHolder.nameText.setText(mList.get(position).getName());
		viewHolder.zhichText.setText(mList.get(position).getZhich() + "/"
				+ mList.get(position).getKsname());
		viewHolder.goodatText.setText("\ufffd\u00f3\ufffd\ufffd\ufffd" + mList.get(position).getGoodat());
		viewHolder.hospitalText.setText(mList.get(position).getHospital());

		// The online field is a string parsed as an int: 2 selects the online drawable and any
		// other number the offline one. A value that is not a plain integer makes parseInt throw
		// NumberFormatException.
		if (Integer.parseInt(mList.get(position).getOnline()) == 2) {
			viewHolder.image.setImageResource(R.drawable.doc_online);
		} else {
			viewHolder.image.setImageResource(R.drawable.doc_outline);
		}
		viewHolder.image.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		private TextView nameText, zhichText, goodatText, hospitalText;
		private ImageView image, photoImage;
	}

}
