/*
 * Backs a two-level list of hospital grades and their hospitals, drawing both levels with the same
 * list_text_item layout and telling them apart only by left padding. Group and child ids are
 * positions, ids are not stable, and rows are reused through convertView.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 按医院等级分组的医院列表：groups 为等级，children[i] 为该等级下的医院名称
 */
public class HosptialExpandableListViewAdapter extends BaseExpandableListAdapter {
	private String[] groups;
	private String[][] children;
	private LayoutInflater mLayoutInflater;

	public HosptialExpandableListViewAdapter(Context context, String[] groups, String[][] children) {
		this.groups = groups;
		this.children = children;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// groups and children must be parallel, and children[i] must be a non-null array, possibly
		// empty, for each group i.
		return children[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_text_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.list_item_text);
		text.setText(groups[groupPosition]);
		// setPadding takes pixels, so these indents look narrower on denser screens.
		text.setPadding(40, 12, 12, 12);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_text_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.list_item_text);
		text.setText(children[groupPosition][childPosition]);
		// Children sit 20 pixels further right than groups (60 against 40), which is the only
		// visual mark of the level.
		text.setPadding(60, 12, 12, 12);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
