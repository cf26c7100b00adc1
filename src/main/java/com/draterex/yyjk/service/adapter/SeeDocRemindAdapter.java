/*
 * Shows five fixed health-record rows, each with an icon, a label from mText1 and a value from
 * mText2. Every value starts as "无记录" and is replaced through setTexts or setText.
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

public class SeeDocRemindAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * mText1, mText2 and icons are parallel by index, and getCount uses mText1's length of five.
	 */
	private String[] mText1 = { "病情描述", "血压/脉搏", "血糖", "体温", "身高/体重" };
	private String[] mText2 = { "无记录", "无记录", "无记录", "无记录", "无记录" };
	private int[] icons = { R.drawable.ill_info, R.drawable.press, R.drawable.suger,
			R.drawable.temper, R.drawable.height_w };

	public SeeDocRemindAdapter(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Each non-empty entry replaces the value at the same index, while null or empty entries keep
	 * the earlier value. An array longer than five throws an index error. This method does not
	 * call notifyDataSetChanged.
	 */
	public void setTexts(String[] texts) {
		for(int i=0;i<texts.length;i++) {
			if(!"".equals(texts[i]) && texts[i]!=null) {
				mText2[i] = texts[i];
			}
		}
	}

	/**
	 * Writes without any check, so null or empty values are stored too; i must be between 0 and 4.
	 */
	public void setText(int i, String text) {
		mText2[i] = text;
	}

	@Override
	public int getCount() {
		return mText1.length;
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
		// convertView is ignored, so every call inflates a new row, and the ViewHolder is used
		// only inside this call.
		View view = mLayoutInflater.inflate(R.layout.order_remind_list_view,
				null);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.text1 = (TextView) view.findViewById(R.id.order_list_text1);
		mViewHolder.text2 = (TextView) view.findViewById(R.id.order_list_text2);
		mViewHolder.icon = (ImageView) view.findViewById(R.id.order_remind_list_img1);
		mViewHolder.text1.setText(mText1[position]);
		mViewHolder.text2.setText(mText2[position]);
		mViewHolder.icon.setBackgroundResource(icons[position]);
		return view;
	}

	static class ViewHolder {
		private TextView text1;
		private TextView text2;
		private ImageView icon;
	}
}
