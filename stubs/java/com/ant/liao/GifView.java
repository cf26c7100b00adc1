/*
 * Stand-in for the GifView library com.ant.liao (outside code): a small working replacement, a
 * view that plays a GIF resource through android.graphics.Movie. When the GIF can't be decoded
 * (e.g. under Robolectric) it draws nothing.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {
	private Movie movie;
	private long start;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		movie = null;
		try {
			InputStream in = getResources().openRawResource(resId);
			try {
				movie = Movie.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			movie = null;
		}
		if (movie != null && movie.width() <= 0) {
			movie = null;
		}
		start = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = movie != null ? movie.width() : 0;
		int h = movie != null ? movie.height() : 0;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - start) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(50);
		}
	}
}
