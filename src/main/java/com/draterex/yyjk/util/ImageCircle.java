package com.draterex.yyjk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class ImageCircle {

	/**
	 * 把图片资源裁成半径 radius（dp）的圆形显示在 imageView 中
	 */
	public static void setImgView(Context context, ImageView imageView, int res, int radius) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
		int px = (int) (radius * context.getResources().getDisplayMetrics().density);
		imageView.setImageBitmap(toRoundCircle(bitmap, px));
	}

	/**
	 * 把图片缩放到直径 2*radius（像素）并裁成圆形
	 */
	public static Bitmap toRoundCircle(Bitmap bitmap, int radius) {
		int d = radius * 2;
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return output;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setScale((float) d / bitmap.getWidth(), (float) d / bitmap.getHeight());
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}

}
