/*
 * Shows SelectExpertBean search results as rows with name, title, a "擅长：" specialty line and
 * department name. Each row also has a photo that ImageDownloader fetches from the doctor-picture
 * URL keyed by the expert id, and a badge chosen from hashao. setList appends more results to the
 * same backing list.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.SelectExpertBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SearchExpertAdapter extends BaseAdapter {
	private List<SelectExpertBean> mList = new ArrayList<SelectExpertBean>();
	private LayoutInflater mLayoutInflater = null;
	private ImageDownloader imageDownloader = null;
	/**
	 * The list passed in is kept by reference, so setList also appends to the caller's list.
	 */
	public SearchExpertAdapter(Activity context, List<SelectExpertBean> list) {
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.imageDownloader = new ImageDownloader(context);
	}
	/**
	 * Adds each entry in order after the existing ones and keeps the old entries. It does not call
	 * notifyDataSetChanged, so the caller must do that before the new rows appear.
	 */
	public void setList(List<SelectExpertBean> list){
		for(int i=0;i<list.size();i++){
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
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates the row once and caches its six views in the tag; reused rows read them back.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_view_search_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.expert_name);
			viewHolder.zhichiText = (TextView) convertView.findViewById(R.id.expert_zhichName);
			viewHolder.goodatText = (TextView) convertView.findViewById(R.id.expert_goodat);
			viewHolder.hospitalText = (TextView) convertView.findViewById(R.id.expert_hospital_depart);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.expert_images);
			viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.expert_image1);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The id is added to the base URL as an "&eid=" parameter. A download is requested on
		// every bind, because a reused view must show this row's photo.
		String url =AppConstants.URL_NY_GETDOCTORPICTURE+"&eid="
				+mList.get(position).getId();
		imageDownloader.download(url, viewHolder.photoImage);
		viewHolder.nameText.setText(mList.get(position).getName());
		viewHolder.zhichiText.setText(mList.get(position).getZhich());
		viewHolder.goodatText.setText("擅长："+mList.get(position).getGoodat());
		viewHolder.hospitalText.setText(mList.get(position).getKsname());
		 // hashao is parsed as an int, so a null or non-numeric value throws NumberFormatException
		 // here. Only 1 picks the "yes" badge: "1" gives yes, while "0" or "2" give no.
		 int hao = Integer.parseInt(mList.get(position).getHashao());
		if(hao==1){
			viewHolder.image.setImageResource(R.drawable.expart_hao_yes);
		} else {
			viewHolder.image.setImageResource(R.drawable.expart_hao_no);
		}
		viewHolder.image.setVisibility(View.VISIBLE);		
		return convertView;
	}
	
	/**
	 * Holds the cached views for one search result row.
	 */
	static class ViewHolder {
		private TextView nameText;
		private TextView zhichiText;
		private TextView goodatText;
		private TextView hospitalText;
		private ImageView image;
		private ImageView photoImage;
	}
}
