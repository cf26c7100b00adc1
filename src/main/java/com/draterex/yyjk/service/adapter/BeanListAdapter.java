/*
 * Holds the list and inflater that every subclass's getView reads; the row count is the list's
 * size, and the item id is simply the position.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的共同部分：一行一个对象，getItem 返回该行对象；各子类只写 getView
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected LayoutInflater mLayoutInflater;

	public BeanListAdapter(Context context, List<T> list) {
		// The caller's list is kept as is, not copied; subclasses append to it or replace it.
		this.mList = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
