package com.draterex.yyjk.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用 android.graphics.Movie 播放 GIF；布局里可用 android:src 指定图片。
 * 图片解码不了时什么也不画。
 */
public class GifView extends View {

	private Movie movie;
	private long movieStart = 0;
	private int pausedTime = 0;
	private boolean paused = false;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		if (res != 0) {
			setMovieResource(res);
		}
	}

	public void setMovieResource(int res) {
		try {
			movie = Movie.decodeStream(getResources().openRawResource(res));
		} catch (Throwable e) {
			movie = null;
		}
		if (movie != null && movie.width() <= 0) {
			movie = null;
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			movieStart = SystemClock.uptimeMillis() - pausedTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		try {
			if (!paused) {
				long now = SystemClock.uptimeMillis();
				if (movieStart == 0) {
					movieStart = now;
				}
				int duration = movie.duration() > 0 ? movie.duration() : 1000;
				pausedTime = (int) ((now - movieStart) % duration);
			}
			movie.setTime(pausedTime);
			movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		} catch (Throwable e) {
			movie = null;
			return;
		}
		if (!paused) {
			postInvalidateDelayed(100);
		}
	}

}
