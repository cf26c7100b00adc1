/*
 * Backs an expandable list in which group titles come from one string array and children from a
 * two-dimensional array, with children[g] holding group g's rows. Group rows show the title and an
 * arrow icon chosen by the expanded state. Group 0's children are split from formatted strings
 * into title, time and detail fields. Children of other groups show plain text beside a fixed
 * icon. Every view is newly inflated, and convertView is not reused.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

public class HealthBaseExpandAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	private String[] father = null;
	/**
	 * Must have at least as many rows as father has entries, since getChildrenCount indexes it by
	 * group.
	 */
	private String[][] children;
	private Context context;
	public HealthBaseExpandAdapter(Context context,String[] father,String[][] children) 
	{
			inflater = LayoutInflater.from(context);
			this.father = father;
			this.children = children;
			this.context = context;
	}

	@Override
	public int getGroupCount() 
	{
		return father.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		// Groups and children carry no data objects, and every id is 0, so only positions identify
		// items.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return 0;
	}

	@Override
	public boolean hasStableIds() 
	{
		// False, since all ids are the constant 0.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
			View v = inflater.inflate(R.layout.select_list_item, null);
			TextView tv=(TextView) v.findViewById(R.id.select_textView1);
			tv.setText(father[groupPosition]);
			// Set in code after inflating, so this style overrides the title's text appearance
			// from the layout.
			tv.setTextAppearance(context, R.style.TextStyleSecondBlack);
			ImageView iv=(ImageView) v.findViewById(R.id.next_imageView1);
			if (isExpanded)
			{		
				iv.setImageResource(R.drawable.hospital_expand_down);
			}
			else
			{
				iv.setImageResource(R.drawable.hospital_expand_next);
			}
			return v;
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
	{
		View v = null;
		// Group 0 uses a three-field layout; every other group shares the single-line layout.
		if (groupPosition == 0)
		{
			v = inflater.inflate(R.layout.child_select_list_item_health, null);
			TextView uptv=(TextView) v.findViewById(R.id.health_up_textvew1);
			TextView time=(TextView) v.findViewById(R.id.health_time);
			TextView downtv=(TextView) v.findViewById(R.id.health_down_textvew1);
			// The expected form is title(time) detail. For "Walk(08:00) rest" the title is "Walk"
			// and the time is "08:00". The detail starts two characters after ')', past one
			// separator, which gives "rest". A string without both brackets throws
			// StringIndexOutOfBoundsException.
			String text=children[groupPosition][childPosition];
			uptv.setText(text.substring(0, text.indexOf("(")));
			time.setText(text.substring(text.indexOf("(")+1,text.indexOf(")")));
			downtv.setText(text.substring(text.indexOf(")")+2));
		}
		else
		{
			v = inflater.inflate(R.layout.child_select_list_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.hospital);
			TextView tv = (TextView)v.findViewById(R.id.select_child_textView1);
			iv.setImageResource(R.drawable.trends);
			tv.setText(children[groupPosition][childPosition]);
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		// Every child is clickable.
		return true;
	}


	
}
