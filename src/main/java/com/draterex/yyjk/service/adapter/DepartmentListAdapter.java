/*
 * Shows department names through CityListAdapter. setList only swaps the list reference and does
 * not notify the view, so the list redraws only when the caller notifies it.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.GetDepartment;

import java.util.List;

/**
 * 医院科室列表，每行显示科室名称。getItem 返回整个列表，调用者按位置取科室。
 */
public class DepartmentListAdapter extends CityListAdapter<GetDepartment> {

	public DepartmentListAdapter(Context context, List<GetDepartment> list) {
		super(context, list);
	}

	/**
	 * 换成新一页的科室
	 */
	public void setList(List<GetDepartment> list) {
		this.mList = list;
	}

	@Override
	public Object getItem(int position) {
		return mList;
	}
}
