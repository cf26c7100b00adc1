/*
 * Shows each id and name pair from a SelectorListViewActivity.StringPairDatas in a two-text row,
 * reusing inflated rows through a SelectorItemHolder kept in the view tag.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.service.ui.SelectorListViewActivity;
import com.draterex.yyjk.ui.R;

public class SelectorItemAdapter extends BaseAdapter {
	
	private Context context;
	private SelectorListViewActivity.StringPairDatas mapList;

	public SelectorItemAdapter(Context context,SelectorListViewActivity.StringPairDatas mapList) {
		this.context=context;
		this.mapList=mapList;
	}

	@Override
	public int getCount() {
		// The size is read from the backing data list on every call, so it matches whatever the
		// list holds when the list view asks.
		return mapList.getDatas().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		SelectorItemHolder holder = null;
		if (convertView == null) {
			holder = new SelectorItemHolder();
			convertView = inflater.inflate(R.layout.selector_list_item1, null);
			holder.textView1=(TextView) convertView.findViewById(R.id.text1);
			holder.textView2=(TextView) convertView.findViewById(R.id.text2);
			convertView.setTag(holder);
		}else{
			holder=(SelectorItemHolder) convertView.getTag();
		}
		// Each entry is cast to StringPairData. Concatenating with an empty string turns id and
		// name into text, and a null value shows as the text null.
		SelectorListViewActivity.StringPairData data=(SelectorListViewActivity.StringPairData) mapList.getDatas().get(position);
		holder.textView1.setText(""+data.getId());
		holder.textView2.setText(""+data.getName());
		return convertView;
	}

	/**
	 * Keeps the two TextViews of an inflated row so recycled rows skip findViewById.
	 */
	public class SelectorItemHolder{
		public TextView textView1,textView2;
		
	}
}
