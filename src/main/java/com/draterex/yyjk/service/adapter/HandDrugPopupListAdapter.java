/*
 * Reuses ManagerListAdapter's protected constructor with its own five labels, row layout and text
 * id, so reordering the labels changes what each row position means.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;

import com.draterex.yyjk.ui.R;

/**
 * 附近药店的弹出菜单：查询范围(全部、3、5、10公里)和地图，行号即 HandDrugStoreListActivity 里的 case
 */
public class HandDrugPopupListAdapter extends ManagerListAdapter {

	public HandDrugPopupListAdapter(Context context) {
		super(context, new String[] { "全部", "3公里", "5公里", "10公里", "地图" }, R.layout.hand_drug_popup_item, R.id.popup_item_text);
	}
}
