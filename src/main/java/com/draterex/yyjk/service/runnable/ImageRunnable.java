/*
 * Downloads one image by HTTP GET and posts the decoded Bitmap to a Handler, with an index in arg1
 * so the receiver can tell which image arrived. run calls getGossipImage, which builds the URL,
 * adds the MyApp session cookie and decodes the response body.
 */
package com.draterex.yyjk.service.runnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draterex.yyjk.service.ui.MyApp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageRunnable implements Runnable
{
	private String url;
	private String str;
	private Handler nHandler;
	private MyApp myApp;
	private Bitmap mBitmap = null;
	/**
	 * Copied into arg1 of both result messages, and stays 0 unless setIndex is called before run.
	 */
	private int index = 0;
	private int count;

	public ImageRunnable()
	{
	}

	public ImageRunnable(Handler nhandler, String url, String str, MyApp app)
	{
		this.nHandler = nhandler;
		this.url = url;
		this.str = str;
		this.myApp = app;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	@Override
	public void run()
	{
		// count is a per-instance field, so each new instance logs 0 on its first run.
		Log.e("msg", "imageRunnable-线程次数：" + count++);
		try
		{
			mBitmap = getGossipImage(url, str, myApp);
			Message msg = new Message();
			msg.obj = mBitmap;
			// 0x80 is sent even when the bitmap is null, for example after a non-200 status.
			msg.what = 0x80;
			msg.arg1 = index;
			nHandler.sendMessage(msg);
		}
		catch (Exception e1)
		{
			Message msg = new Message();
			msg.what = 0x100;
			msg.arg1 = index;
			nHandler.sendMessage(msg);
			e1.printStackTrace();
		}

	}

	/**
	 * 功能:获取指定UID的动态信息图片(向服务器发送get请求) 参数:httpUrl地址, gid参数
	 */
	public Bitmap getGossipImage(String httpUrl, String gid, MyApp myApp) throws Exception
	{
		Bitmap bitmap = null;

		// A non-empty gid is joined as a query part: "/img" with "id=5" becomes "/img?id=5", and
		// "/img?a=1" becomes "/img?a=1&id=5".
		if (gid != null && !gid.equals(""))
		{
			if (httpUrl.indexOf("?") < 0)
				httpUrl += "?" + gid;
			else
				httpUrl += "&" + gid;
		}
		HttpGet httpRequest = new HttpGet(httpUrl);
		String cookies = myApp.getCookies();
		if (cookies != null)
		{
			httpRequest.setHeader("Cookie", "JSESSIONID=" + cookies);
		}
		HttpClient httpclient = new DefaultHttpClient();

		try
		{
			// 发出HTTP request
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 取得HTTP response
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}

}
