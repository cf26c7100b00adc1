package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
 * 个人中心右上角弹出菜单；行的顺序即 ManagerActivity 点击处理的顺序
 */
public class ManagerListAdapter extends BaseAdapter {

	private String[] texts = { "注册", "登录", "更新密码", "注销", "退出" };
	private LayoutInflater mLayoutInflater;

	public ManagerListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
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
			convertView = mLayoutInflater.inflate(R.layout.manager_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.manager_list_text)).setText(texts[position]);
		return convertView;
	}

}
