/*
 * Feeds a fixed four-row list (version update, feature introduction, feedback, QR code) into a
 * ListView, reusing inflated rows through a ViewHolder stored in each row's tag. The two version
 * strings given to the constructor are compared on every bind, and only the first row gets the
 * drawable, and only when the two strings differ.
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

public class AppAboutAdapter extends BaseAdapter {


    /**
     * Row labels in display order; getCount returns this array's length, so adding a label adds a
     * row.
     */
    private String[] texts = {"版本更新","功能介绍","意见反馈","二维码"};
    private int icon = R.drawable.about_new_icon;
    private LayoutInflater mLayoutInflater;
    private String newVersion, version;


    public AppAboutAdapter(Context context,String newVersion,String version) {
        this.newVersion = newVersion;
        this.version = version;
        mLayoutInflater = LayoutInflater.from(context);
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
        // Inflating only when convertView is null, and caching the looked-up views in the tag,
        // avoids repeated findViewById calls on recycled rows.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.about_list_view, null);
            mViewHolder = new ViewHolder();
            mViewHolder.text = (TextView) convertView
                    .findViewById(R.id.about_update);
            mViewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.about_new_img);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.text.setText(texts[position]);
        // checkNewVersion is true when the strings match, so the icon is set only for row 0 when
        // they differ, e.g. newVersion "1.2" against version "1.1".
        if (position == 0 && !checkNewVersion()) {
            mViewHolder.icon.setImageResource(icon);
        }
        return convertView;
    }

    private boolean checkNewVersion() {
        if (newVersion.equals(version)) {
            return true;
        } else {
            return false;
        }
    }


    static class ViewHolder {
        private TextView text;
        private ImageView icon;
    }

}
