/*
 * Supplies a fixed four-row menu in which each row shows an icon, a title and a subtitle. All
 * three values are read from three parallel arrays at the same index. Rows are recycled through a
 * ViewHolder stored as the view's tag, so the findViewById lookups run only when a row is first
 * inflated.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

/**
*  ClassName: GuideDocAdapter
*
*  Description: 智能导医的topView的适配器
*
*/
public class GuideDocAdapter extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	/**
	 * icons, texts and mTexts are read by the same position, so all three must keep the same
	 * length and order; getCount uses texts.length.
	 */
	private int[] icons = {R.drawable.doc_guide,
						   R.drawable.hose_hand,
						   R.drawable.shop_hand,
						   R.drawable.common_disea};

	private String[] texts = {"智能导医","智慧医院","智慧药房","常见疾病"};
	
	private String[] mTexts = {"根据症状进行自我检测",
							   "浏览医院及其医生信息",
							   "药店信息",
							   "常见疾病查询"};
	
	public GuideDocAdapter(Context mContext)
	{
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{	
		return texts.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Rows carry no data object, so nothing is returned.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if(convertView == null)
		{		
			convertView = mLayoutInflater.inflate(R.layout.guidedoc_view_list, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.guidedoc_center_imgview1);
			mViewHolder.text = (TextView) convertView.findViewById(R.id.guidedoc_up_textvew1);
			mViewHolder.mText = (TextView) convertView.findViewById(R.id.guidedoc_down_textvew1);
			
			
			// The tag lets the else branch get the holder back when the list hands this view in
			// again.
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row shows nothing from its earlier
		// position.
		mViewHolder.icon.setImageResource(icons[position]);
		mViewHolder.text.setText(texts[position]);
		mViewHolder.mText.setText(mTexts[position]);
		return convertView;
	}

	static class ViewHolder{
		private ImageView icon;
		private TextView mText;
		private TextView text;
	}

}
