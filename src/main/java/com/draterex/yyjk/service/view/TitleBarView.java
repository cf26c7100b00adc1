package com.draterex.yyjk.service.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of every screen: a left button (back), the title, a third text and a right button
 * that shows an icon or a text.
 */
public class TitleBarView extends LinearLayout {
	private Button btnLeft;
	private TextView tvTitle;
	private TextView tvThird;
	private Button btnRight;

	public TitleBarView(Context context) {
		super(context);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFF2F7FC1);
		int size = dp(48);
		btnLeft = new Button(context);
		addView(btnLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(0xFFFFFFFF);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		addView(tvTitle, new LayoutParams(0, size, 1));
		tvThird = new TextView(context);
		addView(tvThird, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
		btnRight = new Button(context);
		addView(btnRight, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setCommonTitle(int leftVisibility, int titleVisibility, int thirdVisibility, int rightVisibility) {
		btnLeft.setVisibility(leftVisibility);
		tvTitle.setVisibility(titleVisibility);
		tvThird.setVisibility(thirdVisibility);
		btnRight.setVisibility(rightVisibility);
	}

	public void setBtnLeftIcon(int icon) {
		btnLeft.setBackgroundResource(icon);
	}

	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRight(int icon) {
		btnRight.setText("");
		btnRight.setBackgroundResource(icon);
	}

	/** 右侧图标按钮，边长 size dp */
	public void setBtnRightSize(int icon, int size) {
		setBtnRight(icon);
		btnRight.setLayoutParams(new LayoutParams(dp(size), dp(size)));
	}

	public void setBtnRightText(String text) {
		btnRight.setText(text);
	}

	public void setBtnRightText(int text, int color, int size) {
		btnRight.setText(text);
		btnRight.setTextColor(getResources().getColor(color));
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}

	public void setTitleText(int text) {
		tvTitle.setText(text);
	}

	public void setTitleStringText(String text) {
		tvTitle.setText(text);
	}

	/** scroll 为真时过长的标题滚动显示 */
	public void setTitleStringText(String text, boolean scroll) {
		tvTitle.setText(text);
		tvTitle.setSingleLine(scroll);
		tvTitle.setEllipsize(scroll ? TextUtils.TruncateAt.MARQUEE : null);
		tvTitle.setSelected(scroll);
	}
}
