/*
 * Shows rows of medication reminder plans from five parallel arrays passed in through setParams,
 * with column widths set through setWidth. getView recycles rows through a ViewHolder kept in the
 * view's tag and fills each text field from the arrays at the same position. The row count and
 * item ids come from ids. setParams has to be called before the list asks for its count, because
 * getCount reads ids.length. The other arrays need at least as many entries as ids.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

public class MedicineRemindAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater = null; 
	private long[] ids;
	private String[] names;
	private String[] starts;
	private String[] ends;
	private int[] times;
	/**
	 * These widths go straight to TextView.setWidth: c_width for the times column, s_width for
	 * both date columns, and r_width for the name.
	 */
	private int c_width;
	private int s_width;
	private int r_width;
	
	static class ViewHolder{
		private TextView id;
		private TextView name;
		private TextView start;
		private TextView end;
		private TextView time;
	}
	public MedicineRemindAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	public void setParams(long[] ids,String[] names,String[] starts,String[] ends,int[] times){
		this.ids = ids;
		this.names = names;
		this.starts = starts;
		this.ends = ends;
		this.times = times;
	}
	
	public void setWidth(int c_width,int s_width,int r_width){
		this.c_width = c_width;
		this.s_width = s_width;
		this.r_width = r_width;
	}
	
	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers identify a row through getItemId, which gives ids[position].
		return null;
	}

	@Override
	public long getItemId(int position) {
		return ids[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// The five views are looked up only for a new row; a recycled row reuses the holder saved
		// in its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.medicine_remind_listview, null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.id = (TextView)convertView.findViewById(R.id.per_person_id);
			mViewHolder.name = (TextView)convertView.findViewById(R.id.per_person_name);
			mViewHolder.start = (TextView)convertView.findViewById(R.id.per_start_date);
			mViewHolder.end = (TextView)convertView.findViewById(R.id.per_end_date);
			mViewHolder.time = (TextView)convertView.findViewById(R.id.per_eat_times);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// ids and times are numbers, turned into strings by appending "". Widths are reapplied on
		// every bind because a recycled row may come from before a setWidth call.
		mViewHolder.id.setText(ids[position]+"");
		mViewHolder.name.setText(names[position]);
		mViewHolder.name.setWidth(r_width);
		mViewHolder.start.setText(starts[position]);
		mViewHolder.start.setWidth(s_width);
		mViewHolder.end.setText(ends[position]);
		mViewHolder.end.setWidth(s_width);
		mViewHolder.time.setText(times[position]+"");
		mViewHolder.time.setWidth(c_width);
		
		return convertView;
	}

}
