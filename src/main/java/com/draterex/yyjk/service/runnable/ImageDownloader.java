/*
 * Shows a bitmap for a URL in an ImageView. The bitmap comes from a static cache shared by all
 * instances, or else from a background ImageRunnable. The runnable's result comes back through a
 * Handler created on the calling thread.
 */
package com.draterex.yyjk.service.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.draterex.yyjk.service.ui.MyApp;
import com.draterex.yyjk.util.Const;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 异步加载网络图片到 ImageView：在 ImageRunnable 线程里带会话 cookie 下载，
 * 最近的 Const.CACHE_SIZE 张保存在内存中。
 */
public class ImageDownloader {

	/**
	 * With accessOrder true, get moves an entry to the end, so removeEldestEntry drops the least
	 * recently used bitmap once size passes Const.CACHE_SIZE.
	 */
	private static final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(Const.CACHE_SIZE, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > Const.CACHE_SIZE;
		}
	};

	private MyApp myApp;

	public ImageDownloader(Context context) {
		myApp = (MyApp) context.getApplicationContext();
	}

	public void download(final String url, final ImageView imageView) {
		// 列表复用行时，只有仍在等这个地址的 ImageView 才显示结果
		imageView.setTag(url);
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x80 && msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					synchronized (cache) {
						cache.put(url, bm);
					}
					// The tag check skips a view that has been rebound to another URL, but the
					// bitmap is still cached for later.
					if (url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bm);
					}
				}
			}
		};
		new Thread(new ImageRunnable(handler, url, "", myApp)).start();
	}

}
