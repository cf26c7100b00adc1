package com.draterex.yyjk.service.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 已选项标签：文字加一个删除图标
 */
public class TextSpanView extends LinearLayout {

	private TextView text;
	private ImageView image;

	public TextSpanView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		text = new TextView(context);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		image = new ImageView(context);
		image.setImageResource(android.R.drawable.ic_delete);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String str) {
		text.setText(str);
	}

	/** 点删除图标时调用 */
	public void setImageOnclickListener(View.OnClickListener listener) {
		image.setOnClickListener(listener);
	}

}
