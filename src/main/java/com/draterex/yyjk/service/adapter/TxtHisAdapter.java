/*
 * Shows a consultation history, one row per Zixun, with its time, its content and the doctor's
 * name followed by a fixed suffix. The list is held by reference, and reused rows keep their three
 * TextViews in a ViewHolder stored in the view tag.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draterex.yyjk.beans.Zixun;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TxtHisAdapter extends BaseAdapter {

    private List<Zixun> list = new ArrayList<Zixun>();
    private LayoutInflater mLayoutInflater = null;

    public TxtHisAdapter(Context context,List<Zixun> list) {
        this.list = list;
        mLayoutInflater = LayoutInflater.from(context);
    }
    /**
     * Only swaps the reference; the owning list view redraws after notifyDataSetChanged is called
     * on this adapter.
     */
    public void setList(List<Zixun> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_txt_his_list, null);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_content_time);
            viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            viewHolder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every field is rewritten on each bind so a recycled row never shows another entry's
        // text.
        viewHolder.txt_time.setText(list.get(position).getTs());
        viewHolder.txt_content.setText(list.get(position).getContent());
        // String concatenation shows a null name as the text null before the suffix.
        viewHolder.doc_name.setText(list.get(position).getUname() + " 医生");
        return convertView;
    }
    static class ViewHolder {
        private TextView txt_time;
        private TextView txt_content;
        private TextView doc_name;
        
    }
}
