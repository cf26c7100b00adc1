/*
 * Serves a popup menu of text rows. The public constructor supplies the account menu's five labels
 * and row layout, while the protected one lets subclasses pass their own labels, layout and text
 * id. getItem returns the label and the id is the position.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 个人中心右上角弹出菜单；行的顺序即 ManagerActivity 点击处理的顺序。
 * 其他弹出菜单(HandDrugPopupListAdapter)给出自己的行、行布局和文字控件。
 */
public class ManagerListAdapter extends BaseAdapter {

	private String[] texts;
	private int layout, textId;
	private LayoutInflater mLayoutInflater;

	public ManagerListAdapter(Context context) {
		this(context, new String[] { "注册", "登录", "更新密码", "注销", "退出" }, R.layout.manager_list_item, R.id.manager_list_text);
	}

	protected ManagerListAdapter(Context context, String[] texts, int layout, int textId) {
		mLayoutInflater = LayoutInflater.from(context);
		this.texts = texts;
		this.layout = layout;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout passed in must contain a TextView with textId, or the lookup after
			// inflation returns null and setText throws.
			convertView = mLayoutInflater.inflate(layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(texts[position]);
		return convertView;
	}

}
