/*
 * Backs a two-level list in which each group header shows the group name with its child count and
 * an arrow for expanded state. Each child row shows one string, with an icon picked by its group.
 * Ids are positions and hasStableIds is false. Neither getGroupView nor getChildView reuses
 * convertView, so each call inflates a new row.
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

/**
 * 咨询记录的两级列表：father[g] 为分组名(语音咨询、文本咨询)，children[g] 为该组每条咨询的一行文字。
 */
public class HealthZxExpandListAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	private String[] father = null;
	private String[][] children;
	private Context context;

	public HealthZxExpandListAdapter(Context context,String[] father,String[][] children)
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
		// father and children must line up by index. A group with no entries needs an empty array,
		// since a null entry throws here and in getGroupView.
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return father[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids restart at 0 in each group, so they identify a child only together with its
		// group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
	{
		View v = inflater.inflate(R.layout.select_list_item, null);
		// For a group named 文本咨询 with 3 children, the header reads 文本咨询（3）, with full-width
		// parentheses.
		TextView tv=(TextView) v.findViewById(R.id.select_textView1);
		// 分组名后面带上条数
		tv.setText(father[groupPosition] + "（" + children[groupPosition].length + "）");
		tv.setTextAppearance(context, R.style.TextStyleSecondBlack);
		ImageView iv=(ImageView) v.findViewById(R.id.next_imageView1);
		// The arrow drawable follows isExpanded, which the list passes anew each time it redraws
		// the header after an expand or collapse.
		iv.setImageResource(isExpanded ? R.drawable.hospital_expand_down : R.drawable.hospital_expand_next);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent)
	{
		View v = inflater.inflate(R.layout.child_select_list_item, null);
		ImageView iv = (ImageView) v.findViewById(R.id.hospital);
		TextView tv = (TextView)v.findViewById(R.id.select_child_textView1);
		// 组 0 为名医语音咨询，组 1 为文本咨询
		iv.setImageResource(groupPosition == 0 ? R.drawable.doc_online : R.drawable.general_list_icon);
		tv.setText(children[groupPosition][childPosition]);
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
