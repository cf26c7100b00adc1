/*
 * Binds GetHospital to CityListAdapter unchanged; unlike BookConsultAdapter, it marks no selected
 * row.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.GetHospital;

import java.util.List;

/**
 * 医院选择列表，每行显示医院名称
 */
public class SelectHosiptalAdapter extends CityListAdapter<GetHospital> {

	public SelectHosiptalAdapter(Context context, List<GetHospital> list) {
		super(context, list);
	}
}
