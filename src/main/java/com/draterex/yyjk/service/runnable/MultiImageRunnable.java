/*
 * Downloads several images one after another from one base URL, sending one request for each query
 * string in strs, and posts them all to the Handler as a single List of Bitmap. Each download goes
 * through getGossipImage, which adds the MyApp session cookie.
 */
package com.draterex.yyjk.service.runnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.draterex.yyjk.service.ui.MyApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MultiImageRunnable implements Runnable {

	private String url;
	/**
	 * The constructor replaces this list; it is read in order, so its order sets the order of
	 * mBitmaps.
	 */
	private List<String> strs = new ArrayList<String>();
	private Handler nHandler;
	/**
	 * Filled by run and never cleared, so running the same instance twice appends a second set to
	 * this list.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private MyApp myApp;

	public MultiImageRunnable(Handler nhandler, String url, List<String> strs, MyApp app) {
		this.nHandler = nhandler;
		this.url = url;
		this.strs = strs;
		this.myApp = app;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < strs.size(); i++) {
				Bitmap mBitmap = getGossipImage(url, strs.get(i), myApp);
				// A failed image is added as null, so positions in mBitmaps still line up with
				// strs.
				mBitmaps.add(mBitmap);
			}
			Message msg = new Message();
			msg.obj = mBitmaps;
			msg.what = 0x80;
			nHandler.sendMessage(msg);
		} catch (Exception e1) {
			Message msg = new Message();
			// On an exception, obj holds only the images fetched before it.
			msg.obj = mBitmaps;
			msg.what = 0x100;
			nHandler.sendMessage(msg);
			e1.printStackTrace();
		}

	}

	/**
	 * 功能:获取指定UID的动态信息图片(向服务器发送get请求) 参数:httpUrl地址, gid参数
	 */
	public Bitmap getGossipImage(String httpUrl, String gid, MyApp myApp) throws Exception {
		Bitmap bitmap = null;

		// A non-empty gid is joined with "?" when httpUrl has none yet, and with "&" otherwise:
		// "/img" plus "id=5" gives "/img?id=5".
		if (gid != null && !gid.equals("")) {
			if (httpUrl.indexOf("?") < 0)
				httpUrl += "?" + gid;
			else
				httpUrl += "&" + gid;
		}
		HttpGet httpRequest = new HttpGet(httpUrl);
		String cookies = myApp.getCookies();
		if (cookies != null) {
			httpRequest.setHeader("Cookie", "JSESSIONID=" + cookies);
		}
		HttpClient httpclient = new DefaultHttpClient();

		try {
			// 发出HTTP request
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 取得HTTP response
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

}
