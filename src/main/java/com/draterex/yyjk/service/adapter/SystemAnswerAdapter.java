/*
 * Renders a single feedback exchange from a String array with fixed positions: an ask bubble built
 * from a title and a suggestion, and an answer bubble holding the reply. getCount is fixed at one,
 * so getView binds the same params array to that one row. Each bubble is shown or hidden depending
 * on whether its time field is present. The array needs at least nine elements because index 8 is
 * read; a shorter array throws ArrayIndexOutOfBoundsException.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;
import com.draterex.yyjk.util.ImageCircle;

public class SystemAnswerAdapter extends BaseAdapter {

    /**
     * Positions read here: 2 title, 3 suggestion, 4 reply text, 7 ask time, 8 reply time; no other
     * index is used.
     */
    private String [] params;
    private LayoutInflater mLayoutInflater = null;
    private Context context;

    public SystemAnswerAdapter(Context context, String[] params){
        this.params = params;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always one row, whatever params holds.
        return 1;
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
        ViewHolder mViewHolder = null;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.system_answer_list_view, null);
            mViewHolder = new ViewHolder();
            mViewHolder.sys_layout_ask = (RelativeLayout) convertView.findViewById(R.id.sys_layout);
            mViewHolder.sys_layout_ans = (RelativeLayout) convertView.findViewById(R.id.sys_answer_layout);
            mViewHolder.sys_photo_ask = (ImageView) convertView.findViewById(R.id.sys_photo);
            mViewHolder.sys_photo_ans = (ImageView) convertView.findViewById(R.id.sys_answer_photo);
            mViewHolder.sys_text_ask = (TextView) convertView.findViewById(R.id.sys_text);
            mViewHolder.sys_text_ans = (TextView) convertView.findViewById(R.id.sys_answer_text);
            mViewHolder.sys_time_ans = (TextView) convertView.findViewById(R.id.sys_ans_time);
            mViewHolder.sys_time_ask = (TextView) convertView.findViewById(R.id.sys_ask_time);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The reply time decides whether a reply exists. When it is null or empty, the answer
        // layout and its time are hidden. Otherwise both are shown and filled from params[4] and
        // params[8].
        if(params[8]==null||params[8].equals("")){
            mViewHolder.sys_layout_ans.setVisibility(View.GONE);
            mViewHolder.sys_time_ans.setVisibility(View.GONE);
        }else{
            mViewHolder.sys_layout_ans.setVisibility(View.VISIBLE);
            mViewHolder.sys_time_ans.setVisibility(View.VISIBLE);
            mViewHolder.sys_text_ans.setText(params[4]);
            mViewHolder.sys_time_ans.setText(params[8]);
            // The reply photo is drawn only when the reply is shown, using the bundled drawable
            // through ImageCircle.
            ImageCircle.setImgView(context, mViewHolder.sys_photo_ans, R.drawable.member_photo_male, 30);
        }
        // The ask side follows the same rule on params[7]. Its text puts the title and the
        // suggestion on two labelled lines.
        if(params[7]==null||params[7].equals("")){
            mViewHolder.sys_layout_ask.setVisibility(View.GONE);
            mViewHolder.sys_time_ask.setVisibility(View.GONE);
        }else{
            mViewHolder.sys_layout_ask.setVisibility(View.VISIBLE);
            mViewHolder.sys_time_ask.setVisibility(View.VISIBLE);
            mViewHolder.sys_time_ask.setText(params[7]);
            mViewHolder.sys_text_ask.setText("《标题》："+params[2]+"\n"+"《建议》："+params[3]);
            ImageCircle.setImgView(context, mViewHolder.sys_photo_ask, R.drawable.member_photo_male, 30);
        }
        return convertView;
    }

    static class ViewHolder {
        private RelativeLayout sys_layout_ask;
        private RelativeLayout sys_layout_ans;

        private ImageView sys_photo_ask;
        private ImageView sys_photo_ans;

        private TextView sys_text_ask;
        private TextView sys_text_ans;

        private TextView sys_time_ans;
        private TextView sys_time_ask;
    }
}
