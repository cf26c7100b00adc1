/*
 * Lists drugstores with name, address, drug count and phone. When a drug id was given, each row
 * also shows that store's price. The store list is held by reference and setList appends to it, so
 * a caller can load more stores and then redraw. Rows are recycled through a tagged ViewHolder.
 * Tapping the phone text starts a call intent for that row's number, or shows a toast when the
 * number is empty.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draterex.yyjk.beans.Drugstore;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
*  ClassName: HandDrugStoreListAdapter
*
*  Description: 显示药店列表适配器
*
*/
public class HandDrugStoreListAdapter extends BaseAdapter
{
	private List<Drugstore> list = new ArrayList<Drugstore>();
	/**
	 * Only imgs[0] is read, so every store gets the same icon.
	 */
	private int[] imgs = {R.drawable.hose_hand};// 图标
	

	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Null hides the price field in every row; any other value shows it.
	 */
	private String drugid;

	public HandDrugStoreListAdapter(Context mContext, List<Drugstore> list,String drugid)
	{
		this.list = list;
		this.context = mContext;
		this.drugid = drugid;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void setList(List<Drugstore> list)
	{
		// Appends instead of replacing and does not call notifyDataSetChanged, so the caller must
		// do that after adding.
		for(Drugstore d:list)
		{
			this.list.add(d);
		}
	}
	
	public List<Drugstore> getList()
	{
		// Returns the live list, so changes made through it change what the adapter shows.
		return list;
	}

	@Override
	public int getCount()
	{	
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if(convertView == null)
		{		
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.hand_drugstore_list_view, null);
			mViewHolder.photo = (ImageView) convertView.findViewById(R.id.store_img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.store_name);
			mViewHolder.address = (TextView) convertView.findViewById(R.id.store_address);
			mViewHolder.assess = (TextView) convertView.findViewById(R.id.store_assess);
			mViewHolder.count = (TextView) convertView.findViewById(R.id.store_count);
			mViewHolder.tel = (TextView) convertView.findViewById(R.id.store_tel);
			mViewHolder.money = (TextView) convertView.findViewById(R.id.drug_money);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.photo.setImageResource(imgs[0]);
		mViewHolder.name.setText(list.get(position).getName());
		mViewHolder.address.setText("地址:"+list.get(position).getAddr());
		mViewHolder.assess.setText("评价:"+"暂未开通");
		mViewHolder.count.setText("药品种数 :"+list.get(position).getCount());
		// An empty number is shown as a placeholder text, but the click handler still reads the
		// raw number.
		mViewHolder.tel.setText(
				list.get(position).getTel().equals("") ? "无号码":list.get(position).getTel());
		if(drugid==null)
		{
			mViewHolder.money.setVisibility(View.INVISIBLE);
		}
		else
		{
			mViewHolder.money.setVisibility(View.VISIBLE);
			// The price string is an integer in hundredths. For example "1250" parses to 1250, and
			// 1250 * 1.0 / 100 gives 12.5, shown as "12.5 元". A non-numeric string throws
			// NumberFormatException.
			double  p = Integer.parseInt(list.get(position).getPrice())*1.0/100;
			mViewHolder.money.setText(p+" "+"元");
		}
		// Final so the listener made for this bind keeps this row's number. Each bind replaces the
		// listener on the recycled view.
		final String tel= list.get(position).getTel();
		mViewHolder.tel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				if(!tel.equals("")&&tel!=null)
				{
					// ACTION_CALL dials at once and needs the CALL_PHONE permission at run time.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
					context.startActivity(intent);
				}
				else
				{
					Toast.makeText(context, "电话号码为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}


	static class ViewHolder{
		private ImageView photo;
		private TextView name;
		private TextView address;
		private TextView assess;
		private TextView count;
		private TextView tel;
		private TextView money;
	}
}
