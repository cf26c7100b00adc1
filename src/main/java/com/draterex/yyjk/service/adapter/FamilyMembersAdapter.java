/*
 * Shows one SelfLinearLayout row per Person, with a per-row expanded flag array shared with the
 * caller. setExpanded flips a flag and redraws the list. Recycled rows are rebound with the
 * person, the position and the current flag.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draterex.yyjk.beans.Person;
import com.draterex.yyjk.service.view.SelfLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FamilyMembersAdapter extends BaseAdapter{

	private List<Person> list = new ArrayList<Person>();
	/**
	 * Held by reference, so the caller sees each flip, and it must be at least as long as the
	 * list.
	 */
	private boolean[] mExpanded;  // 第i个组是否展开, 根据这个变量来决定是否显示内容
	private Context context;
	
	public FamilyMembersAdapter (Context context, List<Person> list, boolean[] mExpanded) 
	{
		this.list = list;
		this.context = context;
		this.mExpanded = mExpanded;
	}

	@Override
	public int getCount() 
	{
		int count=0;
		count =list.size();
		return  count;
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the Person.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
			// A new row is built with a false flag, while a recycled row is rebound through
			// setWorkTitleLayout with the stored flag.
			if(convertView==null)
			{
				SelfLinearLayout sll = new SelfLinearLayout(context,list.get(position),position,false);
				convertView = sll;
			}
			else
			{
				SelfLinearLayout sll = (SelfLinearLayout)convertView;
				sll.setWorkTitleLayout(list.get(position),position,mExpanded[position]);
			}
		return convertView;
	}

	public void setExpanded(int groupPosition) {
		// 用于点击伸缩
		mExpanded[groupPosition] = !mExpanded[groupPosition];
		// Makes the list call getView again for visible rows, so the flipped flag reaches them.
		notifyDataSetChanged();
	}
}
