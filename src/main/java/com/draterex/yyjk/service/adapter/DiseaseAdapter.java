package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.DiseaseBean;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病搜索结果，每行一个病名；翻页时 setList 把新一页接在后面
 */
public class DiseaseAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<DiseaseBean> list;

	public DiseaseAdapter(Context context, List<DiseaseBean> list) {
		mLayoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 追加下一页
	 */
	public void setList(List<DiseaseBean> list) {
		if (this.list == null) {
			this.list = new ArrayList<DiseaseBean>();
		}
		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * 返回整个列表(不是单行)：SearchDiseaseActivity 取到后再按位置取出 DiseaseBean
	 */
	@Override
	public Object getItem(int position) {
		return list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.guide_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.text = (TextView) convertView.findViewById(R.id.guide_list_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.text.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		private TextView text;
	}
}
