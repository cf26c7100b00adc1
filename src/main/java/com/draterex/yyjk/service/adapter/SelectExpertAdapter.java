/*
 * Fills one list row per expert bean with the name, title text, specialty, introduction, a count,
 * a three-star score, a flag image and a portrait fetched by id. The constructor keeps the
 * caller's list by reference and builds one inflater and one ImageDownloader that every row
 * shares. getView inflates a row layout only when no recycled view is offered and caches its child
 * views in a ViewHolder through the view tag. On every bind it then resets each field from
 * mList.get(position), because a recycled row still shows the previous expert's data.
 */
package com.draterex.yyjk.service.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterex.yyjk.beans.SelectExpertBean;
import com.draterex.yyjk.service.config.AppConstants;
import com.draterex.yyjk.service.runnable.ImageDownloader;
import com.draterex.yyjk.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectExpertAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear once the
     * owning list view refreshes.
     */
    private List<SelectExpertBean> mList=new ArrayList<SelectExpertBean>();
    private LayoutInflater mLayoutInflater=null;
    /**
     * A single downloader serves all rows; each bind asks it for the current row's portrait.
     */
    private ImageDownloader imageDownloader=null;
    public SelectExpertAdapter( Activity context,List<SelectExpertBean> list){
        this.mList = list;
        mLayoutInflater= LayoutInflater.from(context);
        imageDownloader= new ImageDownloader(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its children looked up once; recycled rows recover the same
        // holder from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.list_view_item_6, null);
            viewHolder.nameText=(TextView) convertView.findViewById(R.id.expert_name);
            viewHolder.zhichiText=(TextView) convertView.findViewById(R.id.expert_zhichName);
            viewHolder.goodatText=(TextView) convertView.findViewById(R.id.expert_goodat);
            viewHolder.introText=(TextView) convertView.findViewById(R.id.expert_intro);
            viewHolder.ghnumText=(TextView) convertView.findViewById(R.id.expert_ghnum);
            viewHolder.scoreImage=(ImageView) convertView.findViewById(R.id.expert_score);
            viewHolder.scoreImage1=(ImageView) convertView.findViewById(R.id.expert_score1);
            viewHolder.scoreImage2=(ImageView) convertView.findViewById(R.id.expert_score2);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.expert_images);
            viewHolder.expertImage = (ImageView)convertView.findViewById(R.id.expert_phone);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.expert_images);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The portrait address is the fixed endpoint plus an eid parameter taken from the bean id.
        // It is requested on every bind so that a recycled row starts loading the new expert's
        // image.
        String url = AppConstants.URL_NY_GETDOCTORPICTURE + "&eid=" + mList.get(position).getId();
        Log.i("order",url);
        imageDownloader.download(url, viewHolder.expertImage);
        viewHolder.nameText.setText(mList.get(position).getName());
        viewHolder.zhichiText.setText(mList.get(position).getZhich());
        viewHolder.goodatText.setText(mList.get(position).getGoodat());
        // An introduction that is null or the literal text "null" shows a fixed placeholder
        // instead.
        if(mList.get(position).getIntroduce() == null || mList.get(position).getIntroduce().equals("null")){
            viewHolder.introText.setText("无");
        }else{
            viewHolder.introText.setText(mList.get(position).getIntroduce());
        }

        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would be taken as a string resource id.
        viewHolder.ghnumText.setText(""+mList.get(position).getGhnum());

        // The score counts half stars: num is the number of full stars and num1 is 1 when a half
        // star follows. For example, score 5 gives num 2 and num1 1, so the branches below draw
        // full, full, half; score 3 gives full, half, empty.
        int num = mList.get(position).getScore()/2;
        int num1 = mList.get(position).getScore()%2;

        // Three full stars; the remainder is not checked here, so scores 6 and 7 both draw three
        // full stars.
        if(num==3){
            viewHolder.scoreImage.setImageResource(R.drawable.full_star);
            viewHolder.scoreImage1.setImageResource(R.drawable.full_star);
            viewHolder.scoreImage2.setImageResource(R.drawable.full_star);
        }
        if(num==2){
            viewHolder.scoreImage.setImageResource(R.drawable.full_star);
            viewHolder.scoreImage1.setImageResource(R.drawable.full_star);
            if(num1==0){
                viewHolder.scoreImage2.setImageResource(R.drawable.empty_star);
            }else{
                viewHolder.scoreImage2.setImageResource(R.drawable.half_star);
            }
        }

        // All three images are set in each branch so no star keeps the drawable of a recycled row.
        if(num==1){
            viewHolder.scoreImage.setImageResource(R.drawable.full_star);
            viewHolder.scoreImage2.setImageResource(R.drawable.empty_star);
            if(num1==0){
                viewHolder.scoreImage1.setImageResource(R.drawable.empty_star);
            }else{
                viewHolder.scoreImage1.setImageResource(R.drawable.half_star);
            }
        }
        // Score 0 draws three empty stars and score 1 draws one half star followed by two empty
        // ones.
        if(num==0){
            if(num1==0){
                viewHolder.scoreImage.setImageResource(R.drawable.empty_star);
            }else{
                viewHolder.scoreImage.setImageResource(R.drawable.half_star);
            }
            viewHolder.scoreImage1.setImageResource(R.drawable.empty_star);
            viewHolder.scoreImage2.setImageResource(R.drawable.empty_star);
        }
        // The flag arrives as a string and is parsed as an int. Only the value 1 selects the yes
        // image and any other number selects the no image; a non-numeric string makes parseInt
        // throw NumberFormatException.
        if(Integer.parseInt(mList.get(position).getHashao())==1){
            viewHolder.image.setImageResource(R.drawable.expart_hao_yes);
        }else{
            viewHolder.image.setImageResource(R.drawable.expart_hao_no);
        }
        viewHolder.image.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when that row is first inflated.
     */
    static class ViewHolder {
        private TextView nameText;
        private TextView zhichiText;
        private TextView goodatText;
        private TextView introText;
        private TextView ghnumText;
        private ImageView scoreImage,scoreImage1,scoreImage2;
        private ImageView image;
        private ImageView expertImage;
    }
}
