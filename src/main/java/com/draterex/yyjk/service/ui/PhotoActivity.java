/*
 * Decodes the local image in two passes, first reading only its bounds and then doing a sampled
 * full decode, so a large photo is scaled down before it is shown.
 */
package com.draterex.yyjk.service.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draterex.yyjk.service.utils.FileUtils;
import com.draterex.yyjk.service.utils.ImageUtil;
import com.draterex.yyjk.ui.R;

/**
 * 查看咨询中的一张图片。Bundle "img" is the image id: the local file FileUtils.SDPATH + img +
 * ".JPEG" is shown. A tap closes the screen.
 */
public class PhotoActivity extends SuperActivity {

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		image = (ImageView) findViewById(R.id.image_view);

		String filePath = FileUtils.SDPATH + getIntent().getExtras().getString("img") + ".JPEG";
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 1024 * 1024);
		// Reset so that the second decodeFile returns a bitmap scaled down by inSampleSize.
		opts.inJustDecodeBounds = false;
		image.setImageBitmap(BitmapFactory.decodeFile(filePath, opts));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
