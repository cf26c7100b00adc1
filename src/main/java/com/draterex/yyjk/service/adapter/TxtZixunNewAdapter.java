/*
 * Renders a consultation as chat rows, one per ZixunDetail: entries with fromdoc 0 fill the ask
 * layout and any other value fills the answer layout. On either side, type 0 shows the text held
 * in the answer field, and any other type treats that field as an image id. When FileUtils reports
 * a local id.JPEG file, the image is decoded from FileUtils.SDPATH and opens PhotoActivity on tap.
 * Otherwise it is requested from the server through the shared ImageDownloader and has no tap
 * action. Each bind resets avatars, visibility and listeners because rows are recycled.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterex.yyjk.beans.ZixunDetail;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.flipper.CircleImageView;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.service.ui.PhotoActivity;
import com.draterex.yyjk.service.utils.FileUtils;
import com.draterex.yyjk.service.utils.ImageUtil;
import com.draterex.yyjk.ui.R;

import java.util.List;

public class TxtZixunNewAdapter extends BaseAdapter {

    /**
     * filePath and mBitmap are shared by all rows and only hold whatever the latest local image
     * bind decoded.
     */
    private String filePath;
    private List<ZixunDetail> list;
    private LayoutInflater mLayoutInflater = null;
    private ImageDownloader mImageDownloader=null;
    private Activity context;
    private Bitmap mBitmap;
    /**
     * Shown above text answers; fixed for the adapter's lifetime.
     */
    private String docName;
    public TxtZixunNewAdapter(Activity context,List<ZixunDetail> list,String docName) {
        this.context = context;
        this.list = list;
        this.docName = docName;
        mLayoutInflater = LayoutInflater.from(context);
        this.mImageDownloader= new ImageDownloader(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.activity_zixun_text_msg, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ask = (LinearLayout) convertView.findViewById(R.id.ask);
            mViewHolder.answer = (LinearLayout) convertView.findViewById(R.id.answer);
            mViewHolder.zixun_photo = (CircleImageView) convertView.findViewById(R.id.zixun_photo);
            mViewHolder.answer_photo = (CircleImageView) convertView.findViewById(R.id.answer_photo);
            mViewHolder.zixun_text = (TextView) convertView.findViewById(R.id.zixun_text);
            mViewHolder.ask_time = (TextView) convertView.findViewById(R.id.ask_time);
            mViewHolder.answer_time = (TextView) convertView.findViewById(R.id.zixun_text);
            mViewHolder.sick_report = (ImageView) convertView.findViewById(R.id.sick_report);
            mViewHolder.answer_time = (TextView) convertView.findViewById(R.id.answer_time);
            mViewHolder.zixun_doc_name = (TextView) convertView.findViewById(R.id.zixun_doc_name);
            mViewHolder.zixun_answer = (TextView) convertView.findViewById(R.id.zixun_answer);
            mViewHolder.zixun_answer_report = (ImageView) convertView.findViewById(R.id.zixun_answer_report);
            
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Both avatars are reset on every bind so a recycled row never keeps another message's
        // image or border.
        mViewHolder.zixun_photo.setImageResource(R.drawable.photo_male);
        mViewHolder.zixun_photo.setBorderWidth(0);
        mViewHolder.answer_photo.setImageResource(R.drawable.photo_male);
        mViewHolder.answer_photo.setBorderWidth(0);
        
        // fromdoc 0 marks the user's own message. The answer layout is hidden so a recycled row
        // shows only one side.
        if(list.get(position).getFromdoc() == 0){
            mViewHolder.ask.setVisibility(View.VISIBLE);
            mViewHolder.answer.setVisibility(View.GONE);
            mViewHolder.ask_time.setText(list.get(position).getTs());
            // Type 0 hides the image view and shows the text; any other type does the reverse.
            if(list.get(position).getType() == 0){
                mViewHolder.sick_report.setVisibility(View.GONE);
                mViewHolder.zixun_text.setVisibility(View.VISIBLE);
                mViewHolder.zixun_text.setText(list.get(position).getAnswer());
            }else{
                mViewHolder.sick_report.setVisibility(View.VISIBLE);
                mViewHolder.zixun_text.setVisibility(View.GONE);
                // Without the local file, the image is requested from the server endpoint with the
                // id as parameter. The click listener is cleared so a recycled row cannot open the
                // previous message's photo.
                if(!FileUtils.isFileExist(list.get(position).getAnswer()+".JPEG")){
                    mViewHolder.sick_report.setOnClickListener(null);
                    mImageDownloader.download(AppConstants.IP +"zindex.gl?op=b&id="+list.get(position).getAnswer(), mViewHolder.sick_report);
                }else{
                    filePath = FileUtils.SDPATH + list.get(position).getAnswer()+".JPEG";
                    // The decode takes two passes. The first, with inJustDecodeBounds, only reads
                    // the image size into opts. ImageUtil.computeSampleSize then turns that size
                    // and the arguments -1 and 200 * 64 into inSampleSize, and the second pass
                    // decodes the scaled bitmap. Without the first pass inSampleSize stays at its
                    // default and the file would load at full size.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1,
                            200 * 64);
                    opts.inJustDecodeBounds = false;
                    mBitmap = BitmapFactory.decodeFile(filePath,opts);
                    mViewHolder.sick_report.setImageBitmap(mBitmap);
                    
                    // The listener reads list.get(position) at tap time with the position captured
                    // for this bind, and passes the image id as the img extra to PhotoActivity.
                    mViewHolder.sick_report.setOnClickListener(new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					Intent intent = new Intent(context,PhotoActivity.class);
        					Bundle mBundle = new Bundle();
        					mBundle.putString("img",list.get(position).getAnswer());
        					intent.putExtras(mBundle);
        					context.startActivity(intent);
        				}
        			});
                }
            }
        }else{
            // The doctor side mirrors the user side. The doctor name is set only for text answers,
            // so on an image answer the name view keeps whatever it last held.
            mViewHolder.ask.setVisibility(View.GONE);
            mViewHolder.answer.setVisibility(View.VISIBLE);
            mViewHolder.answer_time.setText(list.get(position).getTs());
            if(list.get(position).getType() == 0){
                mViewHolder.zixun_answer.setVisibility(View.VISIBLE);
                mViewHolder.zixun_answer_report.setVisibility(View.GONE);
                mViewHolder.zixun_doc_name.setText(docName);
                mViewHolder.zixun_answer.setText(list.get(position).getAnswer());
            }else{
                mViewHolder.zixun_answer.setVisibility(View.GONE);
                mViewHolder.zixun_answer_report.setVisibility(View.VISIBLE);
                
                // Same local-or-download choice as the ask side, applied to the answer image view.
                if(!FileUtils.isFileExist(list.get(position).getAnswer()+".JPEG")){
                    mViewHolder.zixun_answer_report.setOnClickListener(null);
                    mImageDownloader.download(AppConstants.IP +"zindex.gl?op=b&id="+list.get(position).getAnswer(), mViewHolder.zixun_answer_report);
                }else{
                	// Decoded with the same two-pass sampling as the ask side, overwriting the
                	// shared filePath and mBitmap.
                	filePath = FileUtils.SDPATH + list.get(position).getAnswer()+".JPEG";
                	BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1,
                            200 * 64);
                    opts.inJustDecodeBounds = false;
                    mBitmap = BitmapFactory.decodeFile(filePath,opts);
                    mViewHolder.zixun_answer_report.setImageBitmap(mBitmap);
                    
                    mViewHolder.zixun_answer_report.setOnClickListener(new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        					Intent intent = new Intent(context,PhotoActivity.class);
        					Bundle mBundle = new Bundle();
        					mBundle.putString("img",list.get(position).getAnswer());
        					intent.putExtras(mBundle);
        					context.startActivity(intent);
        				}
        			});
                }
            }
        }
    return convertView;
    }
    /**
     * Caches every child view of the chat row layout so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        private LinearLayout ask,answer;
        private CircleImageView zixun_photo,answer_photo;
        private ImageView sick_report,zixun_answer_report;
        private TextView zixun_text,ask_time,answer_time;
        private TextView zixun_doc_name,zixun_answer;
    }
}
