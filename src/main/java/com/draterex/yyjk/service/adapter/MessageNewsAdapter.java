/*
 * Lists news messages from parallel arrays set through setMessages, setIds and setTimes. Each
 * array starts empty, so the list shows nothing until the setters are called. getCount follows
 * messages, so ids and times need at least as many entries. getView recycles rows through a
 * ViewHolder in the view's tag and picks each row's icon at random.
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
import java.util.Random;

public class MessageNewsAdapter extends BaseAdapter {
	
	private LayoutInflater mLayoutInflater = null;
	private String[] messages = {};
	private String[] ids = {};
	private String[] times = {};
	private int[] icons = {
			R.drawable.member_bg_2,
			R.drawable.msg_read_1,
			R.drawable.msg_read_2,
			R.drawable.msg_read_3,
			R.drawable.msg_read_4,
			R.drawable.msg_read_5,
			R.drawable.msg_read_6,
			R.drawable.msg_read_7,
			R.drawable.msg_read_8,
			R.drawable.msg_read_9
	};
	
	public MessageNewsAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}
	public void setMessages(String[] messages) {
		this.messages = messages;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	/**
	 * Stores a new array rather than the one passed in. Each time needs a space between date and
	 * clock part. When the date before the first space equals today's yyyy-MM-dd, the entry
	 * becomes "今天" plus the part after that space; otherwise only the date is kept.
	 */
	public void setTimes(String[] times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
		this.times = new String[times.length];
		for(int i = 0;i < times.length;i ++){
			this.times[i] = times[i].substring(0, times[i].indexOf(" ")).equals(nowDate) ? 
					("今天" + times[i].substring(times[i].indexOf(" ")+1)) : times[i].substring(0, times[i].indexOf(" "));
		}
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the id string at this position, while getItemId returns only the position.
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.message_index_listview,  null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.text = (TextView)convertView.findViewById(R.id.message_title);
			mViewHolder.time = (TextView)convertView.findViewById(R.id.message_time);
			mViewHolder.icon = (ImageView)convertView.findViewById(R.id.message_image);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		mViewHolder.text.setText(messages[position]);
		mViewHolder.time.setText(times[position]);
		// nextInt(10) yields 0 to 9, matching the ten drawables in icons. The draw is repeated on
		// every bind, so a row's icon can change when the row is shown again.
		Random r = new Random();
		mViewHolder.icon.setImageResource(icons[r.nextInt(10)]);
		
		return convertView;
	}
	
	
	
	static class ViewHolder{
		private TextView text;
		private TextView time;
		private ImageView icon;
	}

}
