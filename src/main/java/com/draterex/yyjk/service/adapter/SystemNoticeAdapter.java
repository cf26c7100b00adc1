/*
 * Lists system notices from three parallel arrays that are set separately: messages give the text,
 * times the formatted time, and ids the value returned by getItem. All three start empty, so the
 * list shows nothing until setMessages supplies entries. getCount follows messages alone, so times
 * and ids must hold at least as many entries before the list draws.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemNoticeAdapter extends BaseAdapter {

    private String[] messages = new String[0];
    private String[] ids = new String[0];
    private String[] times= new String[0];
    private LayoutInflater mLayoutInflater = null;

    public SystemNoticeAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }
    public void setMessages(String[] messages) {
        this.messages = messages;
    }
    public void setIds(String[] ids) {
        this.ids = ids;
    }
    /**
     * Each time must contain a space between its date and its time. When the part before the first
     * space equals today's date in yyyy-MM-dd form, the stored text is a fixed prefix plus the
     * part after the space; otherwise only the date part is kept. A value without a space makes
     * indexOf return -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public void setTimes(String[] times){

        // Today's date is taken once per call, so the labels stay as computed until setTimes runs
        // again.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sdf.format(new Date());
        this.times = new String[times.length];
        for(int i=0;i<times.length;i++){
            this.times[i] = times[i].substring(0, times[i].indexOf(" ")).equals(nowDate)?"今天"+times[i].substring(times[i].indexOf(" ")+1):times[i].substring(0, times[i].indexOf(" "));
        }
    }

    @Override
    public int getCount() {
        // The row count comes from messages only, so the other two arrays are indexed with
        // positions up to messages.length - 1.
        return messages.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.system_notice_list_view, null);
            mViewHolder = new ViewHolder();
            mViewHolder.text = (TextView) convertView.findViewById(R.id.system_notice_list_textview);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.system_notice_list_textview2);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.text.setText(messages[position]);
        mViewHolder.time.setText(times[position]);
        return convertView;
    }

    static class ViewHolder {
        private TextView text;
        private TextView time;
    }
}
