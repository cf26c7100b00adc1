package com.draterex.yyjk.service.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示成链接样式（蓝色、下划线）的文字
 */
public class TextURLView extends TextView {

	public TextURLView(Context context) {
		super(context);
		init();
	}

	public TextURLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextColor(Color.BLUE);
		getPaint().setFlags(getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		setClickable(true);
	}

}
