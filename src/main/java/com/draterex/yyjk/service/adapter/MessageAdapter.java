/*
 * Backs a fixed seven-row message menu. icons, texts, mTexts and times are parallel arrays indexed
 * by position, and getCount takes texts.length. The constructor calls setmTexts to replace the
 * detail after each heading and to format the timestamps. changeText and changeTime later
 * overwrite single rows. All updates change these instance arrays in place.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {
	
	private int screen_w = 0;
	private int screen_h = 0;
	
	private LayoutInflater mLayoutInflater = null;
	
	private int[] icons = {
			R.drawable.system_notice,
			R.drawable.health_info,
			R.drawable.alert_jiuzhen,
			R.drawable.alert_tijian,
			R.drawable.back_doc,
			R.drawable.message_7,
			R.drawable.back_question
	};
	
	private String[] texts = {
			"最新公告",
			"健康资讯",
			"就诊提醒",
			"报告查询",
			"医生提醒",
			"用药提醒",
			"问题回复"
	};
	
	/**
	 * An entry stays empty for any row that is given no time.
	 */
	private String[] times = {
			"",
			"",
			"",
			"",
			"",
			"",
			""
	};
	
	/**
	 * Each entry keeps a bracketed heading up to its last "』"; only the text after it is ever
	 * replaced.
	 */
	private String[] mTexts = {
			"『最新公告』",
			"『最新资讯』",
			"『最新预约』",
			"『最新报告』",
			"『医生提醒』",
			"『用药提醒』每日服用药品提醒",
			"『问题回复』"
	};
	
	public MessageAdapter(Context context,int num,String[] texts,String[] times,
			int screen_w,int screen_h) {
		setmTexts(num, texts, times);
		setScreen(screen_w, screen_h);
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Updates rows 0 to num - 1, so num must not exceed 7 or the lengths of texts and times.
	 * Example: with texts[5] = "abc", row 5 becomes "『用药提醒』abc", dropping the default suffix.
	 */
	public void setmTexts(int num,String[] texts,String[] times){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
		for(int i= 0 ;i < num ;i++){
			mTexts[i] = mTexts[i].substring(0, mTexts[i].lastIndexOf("』") + 1 ) + texts[i];
			// Each non-empty time needs a space between the date and the clock part. A date equal
			// to today in yyyy-MM-dd shows as "今天" followed by the part after the first space; any
			// other date shows only the part before that space.
			if(!"".equals(times[i])){
				Log.d("newDate", sdf.format(new Date()));
				Log.d("nowDate---times", nowDate + "---" + times[i].substring(0, times[i].indexOf(" ")));
				this.times[i] = times[i].substring(0, times[i].indexOf(" ")).equals(nowDate) ? 
						("今天" + times[i].substring(times[i].indexOf(" ")+1)) : times[i].substring(0, times[i].indexOf(" "));
			}
		}
	}
	
	public void changeText(int index,String str){
		// An empty string leaves the row unchanged.
		if(!"".equals(str)){
			mTexts[index] = mTexts[index].substring(0, mTexts[index].lastIndexOf("』")+1) + str;
		}
	}
	
	public void changeTime(int index,String str){
		if(!"".equals(str)){
			// Unlike setmTexts, this cuts at the last space and makes no today check, so "a b c"
			// becomes "a b". A string without a space is stored whole.
			if(str.contains(" ")){
				times[index] = str.substring(0, str.lastIndexOf(" "));
			}else{
				times[index] = str;
			}
		}
	}
	
	public void setScreen(int screen_w,int screen_h){
		this.screen_w = screen_w;
		this.screen_h = screen_h;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are looked up only when a row is first inflated; a recycled row takes its holder
		// from the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.massage_listview1,  null);
			
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (ImageView)convertView.findViewById(R.id.member_center_imgview1);
			mViewHolder.uptext = (TextView)convertView.findViewById(R.id.message_up_textvew1);
			mViewHolder.downtext = (TextView)convertView.findViewById(R.id.message_down_textvew1);
			mViewHolder.time = (TextView)convertView.findViewById(R.id.message_time);
			
			convertView.setTag(mViewHolder);
		}else{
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
