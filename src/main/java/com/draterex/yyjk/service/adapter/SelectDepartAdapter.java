/*
 * Binds SelectDepartBean to CityListAdapter, whose getName supplies each row's department name;
 * nothing else is changed.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.SelectDepartBean;

import java.util.List;

/**
 * 医院科室选择列表，每行显示科室名称
 */
public class SelectDepartAdapter extends CityListAdapter<SelectDepartBean> {

	public SelectDepartAdapter(Context context, List<SelectDepartBean> list) {
		super(context, list);
	}
}
