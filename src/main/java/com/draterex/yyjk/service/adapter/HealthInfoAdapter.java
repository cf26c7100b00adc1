/*
 * Feeds a fixed three-row news list whose icons and category labels are constant. The summary and
 * time of each row come from caller arrays. setmTexts copies the summaries and turns each "date
 * time" timestamp into either a today-prefixed time or the bare date, by comparing it with the
 * current date. Rows are recycled through a tagged ViewHolder.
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
*  ClassName: HealthInfoAdapter
*
*  Description: 健康资讯列表的适配器
*
*/
public class HealthInfoAdapter extends BaseAdapter
{
	private int screen_w=0;
	private int screen_h=0;
	private LayoutInflater mLayoutInflater = null;
	private int[] icons = {R.drawable.message_1,
						   R.drawable.message_2,
						   R.drawable.message_3};
	private String[] texts = {"[最新闻]","[大讲堂]","[微健康]"};
	/**
	 * Times start empty and summaries start as loading placeholders until setmTexts overwrites
	 * them.
	 */
	private String[] times = {"","",""};
	private String[] mTexts = {"『最新闻』正在加载中...",
							   "『大讲堂』正在加载中...",
							   "『微健康』正在加载中..."};
	
	public HealthInfoAdapter(Context mContext,
							 int length,
							 String[] mtext,
							 String[] times,
							 int screen_w,
							 int screen_h)
	{	
		// Only touches the arrays, so it can run before the inflater is set.
		setmTexts(length, mtext, times);
		setScreen(screen_w, screen_h);//这边要设屏幕尺寸
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setmTexts(int length,String[] mtext,String[] times)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = sdf.format(new Date()); 
		// length must not exceed three or the length of the caller's arrays, or indexing throws.
		for(int i=0;i<length;i++)
		{
			this.mTexts[i] = mtext[i];
			// An empty time ends the loop. This row's summary is already copied, but its time and
			// all later rows keep their previous values.
			if("".equals(times[i]))
			{
				break;
			}
			// Timestamps are expected as yyyy-MM-dd, a space, then a time. The part before the
			// first space is compared with today's date in the default time zone, and a timestamp
			// without a space throws.
			if(times[i].substring(0, times[i].indexOf(" ")).equals(nowDate))
			{
				// Same day: the row shows the today label followed by everything after the first
				// space; otherwise only the date part is kept.
				this.times[i] = "今天"+times[i].substring(times[i].indexOf(" ")+1);				
			}
			else
			{
				this.times[i] = times[i].substring(0, times[i].indexOf(" "));
			}
		}
	}
	
	public void setScreen(int w,int h)
	{
		this.screen_w = w;
		this.screen_h = h;
	}
	@Override
	public int getCount()
	{	
		// The row count is fixed at three by texts, whatever length was passed to setmTexts.
		return texts.length;
	}

	@Override
	public Object getItem(int position)
	{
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
			convertView = mLayoutInflater.inflate(R.layout.health_info_list_view, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.health_info_imgview1);
			mViewHolder.uptext = (TextView) convertView.findViewById(R.id.health_info_textvew1);
			mViewHolder.downtext = (TextView) convertView.findViewById(R.id.health_info_down_textvew1);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.health_info_time);
			
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.icon.setImageResource(icons[position]);
		mViewHolder.uptext.setText(texts[position]);
		mViewHolder.downtext.setText(mTexts[position]);
		mViewHolder.time.setText(times[position]);
		return convertView;
	}

	static class ViewHolder{
		private ImageView icon;
		private TextView uptext;
		private TextView downtext;
		private TextView time;

	}

}
