/*
 * A ViewFlipper that tells one optional listener about each step back or forward, after the
 * displayed child has already changed. ViewFlipper's own timer flips by calling showNext, so
 * automatic flips reach onShowNext as well.
 */
package com.draterex.yyjk.service.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 翻页时通知监听者的 ViewFlipper（自动翻页由布局的 autoStart/flipInterval 设置）
 */
public class NotifiableViewFlipper extends ViewFlipper {

	/**
	 * Stays null until it is set; with no listener, flips happen without any notice.
	 */
	private OnFlipperListener onFlipperListener;

	public NotifiableViewFlipper(Context context) {
		super(context);
	}

	public NotifiableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFlipperListener(OnFlipperListener onFlipperListener) {
		this.onFlipperListener = onFlipperListener;
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		if (onFlipperListener != null) {
			onFlipperListener.onShowPrevious(this);
		}
	}

	@Override
	public void showNext() {
		super.showNext();
		if (onFlipperListener != null) {
			onFlipperListener.onShowNext(this);
		}
	}

	public interface OnFlipperListener {
		void onShowPrevious(NotifiableViewFlipper flipper);

		void onShowNext(NotifiableViewFlipper flipper);
	}

}
