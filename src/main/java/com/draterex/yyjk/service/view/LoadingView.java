/*
 * Compound view that switches between a GIF loading panel and an error panel. loading() shows the
 * view with the GIF running, nothing(String) pauses the GIF and shows the error panel with new
 * text, and gone() pauses the GIF and hides everything. setErrorImage and setGif change one
 * resource each through setParams.
 */
package com.draterex.yyjk.service.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

public class LoadingView extends LinearLayout{
	private LinearLayout loading;
	private LinearLayout error;
	private GifView gif;
	private ImageView errImage;
	private TextView errText;
	private Context mContext;
	/**
	 * Passed to setParams for an image or GIF argument that should stay as it is.
	 */
	private final int UNCHANGED = -1;
	
	public LoadingView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	public LoadingView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	/**
	 * Inflates loading_progress into this view itself, so the child lookups must come after it.
	 */
	private void initView(){
		LayoutInflater.from(mContext).inflate(R.layout.loading_progress, this);
		loading = (LinearLayout) findViewById(R.id.loading_gif);
		gif = (GifView) findViewById(R.id.gif);
		error = (LinearLayout) findViewById(R.id.error_page);
		errImage = (ImageView) findViewById(R.id.error_image);
		errText = (TextView) findViewById(R.id.error_text);
	}
	private void setVisibilities(int loadingVisibility, int errorVisibility){
		loading.setVisibility(loadingVisibility);
		error.setVisibility(errorVisibility);
	}
	public void loading(){
		gif.setPaused(false);
		setVisibilities(VISIBLE, GONE);
		setVisibility(VISIBLE);
	}
	public void nothing(String errText){
		setErrorText(errText);
		// Does not make the whole view visible, so after gone() the error panel stays hidden until
		// loading() runs.
		nothing();
	}
	private void nothing(){
		gifPaused();
		setVisibilities(GONE, VISIBLE);
	}
	public void gone(){
		gifPaused();
		setVisibilities(GONE, GONE);
		setVisibility(GONE);
	}
	/**
	 * 当值为-1的时候不设置
	 * 
	 * 
	 */
	private void setParams(int errImage,String errText,int gif){
		if (errImage != UNCHANGED){
			this.errImage.setImageResource(errImage);
		}
		// Null text keeps the current error text, which lets setErrorImage and setGif leave it
		// alone.
		if (errText != null){
			this.errText.setText(errText);
		}
		if (gif != UNCHANGED){
			this.gif.setMovieResource(gif);
		}
	}
	private void setErrorText(String errText){
		setParams(UNCHANGED, errText, UNCHANGED);
	}
	public void setErrorImage(int errImage){
		setParams(errImage, null, UNCHANGED);
	}
	public void setGif(int gif){
		setParams(UNCHANGED, null, gif);
	}
	/**
	 * This always pauses the gif, so calling gone() or nothing()
	 * twice in a row leaves it paused.
	 */
	private void gifPaused(){
		gif.setPaused(true);
	}
}
