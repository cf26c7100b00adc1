package com.draterex.yyjk.service.utils;

import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageUtil {

	/**
	 * 按 inJustDecodeBounds 读出的尺寸计算 inSampleSize：像素数不超过 maxNumOfPixels、
	 * 短边不小于 minSideLength（-1 表示不限），结果取 2 的幂。
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int size = 1;
		if (maxNumOfPixels > 0 && w > 0 && h > 0) {
			size = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}
		if (minSideLength > 0) {
			size = Math.min(size, (int) Math.max(1, Math.min(w, h) / minSideLength));
		}
		int sample = 1;
		while (sample < size) {
			sample <<= 1;
		}
		return sample;
	}

}
