/*
 * Builds a grouped list of medicine reminders. The constructor and reFreshList sort the beans with
 * ComparatorT, then reFresh inserts an empty header bean before each run of beans with equal num.
 * refreshText turns that list into parallel texts, times and icons arrays indexed by list
 * position. getView picks a header layout or a medicine layout by whether the prepared text
 * contains a colon. Sorting and header insertion act on the caller's list itself, not on a copy.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.MedicineRemindDetailBean;
import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ComparatorT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicineListAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater = null; 
	private List<MedicineRemindDetailBean> list = new ArrayList<MedicineRemindDetailBean>();
	private String[] texts;
	private String[] times;
	private int[] icons;
	
	static class ViewHolder{
		private TextView med_text;
		private ImageView med_time;
		private TextView med_time_text;
	}

	public MedicineListAdapter(Context context,List<MedicineRemindDetailBean> list){
		reFreshList(list);
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Must run before getCount or getView see new data, because texts, times and icons are rebuilt
	 * here from the headered list and getView indexes them by position.
	 */
	public void reFreshList(List list1){
		ComparatorT ct = new ComparatorT();  
        Collections.sort(list1, ct); 
		list = reFresh(list1, 1);
		refreshText();
	}
	
	private void refreshText() {
		texts = new String[list.size()];
		times = new String[list.size()];
		icons = new int[list.size()];
		int i = 1;
		int j = 1;
		for (int k = 0; k < texts.length; k++) {
			// A bean with a null or empty name is a header. Medicine rows are numbered from 1
			// within each group, and their times and icons entries stay null and 0.
			if(!"".equals(list.get(k).getMname()) && list.get(k).getMname() != null){
				texts[k] = i + " : " +list.get(k).getMname() 
						+ "\t\t" + list.get(k).getHowuse()+ "    \t " + list.get(k).getCount() + " " + list.get(k).getUnitecount();
				i++;
			}else{
				// i restarts at 1 after every header so each group numbers its own rows, while j
				// counts the groups for the header labels.
				texts[k] = "第"+j+"次";
				// A header reads the time of the bean after it; with an empty input list, the single
				// header bean added by reFresh has no successor and shows the default prompt.
				times[k] = k + 1 < list.size() && !"".equals(list.get(k + 1).getTaketime()) ? list.get(k + 1).getTaketime() : "长按设置时间";
				icons[k] = R.drawable.set_clock_btn_bg;
				i = 1;
				j++;
			}
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a list of name, num and pid. For a header, num and pid come from the bean just
		// after it, the first medicine of its group, while the name slot still holds the header's
		// own null or empty name.
		List o = new ArrayList<Object>();
		o.add(list.get(position).getMname());
		if(!"".equals(list.get(position).getMname()) && list.get(position).getMname() != null){
			o.add(list.get(position).getNum());
			o.add(list.get(position).getPid());
		}else{
			o.add(list.get(position + 1).getNum());
			o.add(list.get(position + 1).getPid());
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("list", list.get(position).getNum() + "");
		Log.d("list_0", texts[position].indexOf(":") + "");
		// A new view is inflated on every call and convertView is not reused; texts must already
		// hold an entry for this position.
		View view;
		ViewHolder mViewHolder;
			//长按设置时间的分组标题
			if(texts[position].indexOf(":") == -1){
				view = mLayoutInflater.inflate(R.layout.medicine_times_listview_detail_top, null);
				Log.d("list_1", view + "");
				mViewHolder = new ViewHolder();
				mViewHolder.med_text = (TextView) view.findViewById(R.id.medicine_time_text_top);
				mViewHolder.med_time = (ImageView) view.findViewById(R.id.medicine_time_time_top);
				mViewHolder.med_time_text = (TextView) view.findViewById(R.id.medicine_time_time_text_top);
			}else{
			//用药文字块
				view = mLayoutInflater.inflate(R.layout.medicine_times_listview_detail, null);
				Log.d("list_2", view + "");
				mViewHolder = new ViewHolder();
				mViewHolder.med_text = (TextView) view.findViewById(R.id.medicine_time_text);
				mViewHolder.med_time = (ImageView) view.findViewById(R.id.medicine_time_time);
				mViewHolder.med_time_text = (TextView) view.findViewById(R.id.medicine_time_time_text);
				Log.d("1", position + "");
			}
		
		Log.d("list_00", view + "");
		mViewHolder.med_text.setText(texts[position]);
		mViewHolder.med_time_text.setText(times[position]);
		mViewHolder.med_time.setImageResource(icons[position]);
		Log.d("test_med", position + "--------" + list.get(position).getMname() + "--------" + list.get(position).getNum());
		return view;
	}
	
	//在每组相同num的药品前插入一个空的分组标题项
	public static List<MedicineRemindDetailBean> reFresh(List<MedicineRemindDetailBean> list,int i){
		// Recurses one position at a time, starting with i = 1 after adding the leading header at
		// index 0. When beans i and i+1 differ in num, a header is inserted after i and i skips
		// over it. Example: nums 1,1,2 become H,1,1,H,2. At i=2 the 1 and 2 differ, so a header
		// goes to index 3 and the next call starts at 4, where 4 + 1 < 5 fails. An empty list
		// yields just one header.
		if(i == 1){
			list.add(0, new MedicineRemindDetailBean());
		}
		if(i + 1 < list.size()){
			if(list.get(i).getNum() != list.get(i+1).getNum()){
				list.add(i+1, new MedicineRemindDetailBean());
				i +=1;
			}
			list = reFresh(list,i + 1);
		}
		return list;
	}
	
}
