/*
 * Adapts a list of FamilyKit beans for a list view. The constructor copies each bean's id, name,
 * start date, end date and count text into parallel arrays. getView then fills a freshly inflated
 * row from those arrays by position. Only these copies are read, so later changes to the source
 * list do not reach the rows.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.FamilyKit;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class FamilyKitAdapter extends BaseAdapter
{

	private LayoutInflater mLayoutInflater;
	/**
	 * Parallel arrays indexed by list position; all five have the source list's length, which
	 * getCount reports.
	 */
	private int[] ids;
	private String[] names;
	private String[] sDates;
	private String[] eDates;
	private String[] nums;
	/**
	 * Only holds the bean last read by the constructor loop.
	 */
	private FamilyKit fk;
	
	public FamilyKitAdapter(Context mContext,List<FamilyKit> mFamilyKitList)
	{

		ids = new int[mFamilyKitList.size()];
		names = new String[mFamilyKitList.size()];
		sDates = new String[mFamilyKitList.size()];
		eDates = new String[mFamilyKitList.size()];
		nums = new String[mFamilyKitList.size()];
		for(int i =0;i<mFamilyKitList.size();i++)
		{
			fk = mFamilyKitList.get(i);
			ids[i] = fk.getId();
			names[i] = fk.getName();
			sDates[i] = fk.getStartDate();
			eDates[i] = fk.getEndDate();
			// Assigned to a String, so the + joins the two getters as text: the row shows getNum
			// followed directly by getNumDw.
			nums[i] = fk.getNum()+fk.getNumDw();
		}

		mLayoutInflater = LayoutInflater.from(mContext);		
	}

	@Override
	public int getCount()
	{
		return ids.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the bean id boxed as an Integer, not the bean itself.
		return ids[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HolderView mHolderView = null;
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// recycled. A null parent means the row gets the list's default layout params, not those
		// of its XML root.
		View view = mLayoutInflater.inflate(R.layout.family_kit_list_view, null);
		mHolderView = new HolderView();
		mHolderView.name = (TextView) view.findViewById(R.id.family_kit_medicine_name);
		mHolderView.sDate = (TextView) view.findViewById(R.id.family_kit_start_date);
		mHolderView.eDate = (TextView) view.findViewById(R.id.family_kit_end_date);
		mHolderView.num = (TextView) view.findViewById(R.id.family_kit_medicine_num);
		mHolderView.name.setText(names[position]);
		mHolderView.sDate.setText(sDates[position]);
		mHolderView.eDate.setText(eDates[position]);
		mHolderView.num.setText(nums[position]);
		return view;
	}

	/**
	 * Holds one row's four text views only for the length of a getView call; it is never stored as
	 * a tag.
	 */
	static class HolderView{
		
		private TextView name;		
		private TextView sDate;
		private TextView eDate;
		private TextView num;	
	}
}
