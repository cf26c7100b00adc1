/*
 * Adds nothing to CityListAdapter; it only fixes the item type to MdtDept, whose getName supplies
 * each row.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.beans.MdtDept;

import java.util.List;

/**
 * 会诊科室列表，每行显示科室名称
 */
public class BookConsultDeptAdapter extends CityListAdapter<MdtDept> {

	public BookConsultDeptAdapter(Context context, List<MdtDept> list) {
		super(context, list);
	}
}
