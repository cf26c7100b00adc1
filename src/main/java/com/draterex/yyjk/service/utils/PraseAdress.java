/*
 * Geocodes an address through the Baidu geocoder web API and returns {longitude, latitude}, or
 * null when the request or any JSON lookup throws.
 */
package com.draterex.yyjk.service.utils;

import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PraseAdress {

	/**
	 * Does blocking HTTP, so it must run off the UI thread, because Android rejects network I/O on
	 * the main thread.
	 */
	public static double[] parseAddress(String str) {
		double[] po = new double[2];
		// str is URL-encoded before it goes into the query.
		HttpGet get = new HttpGet("http://api.map.baidu.com/geocoder/v2/?" + "address=" + Uri.encode(str)
				+ "&output=json" + "&ak=YOUR_BAIDU_AK"
				+ "&callback=showLocation");
		try {
			HttpResponse resp = new DefaultHttpClient().execute(get);
			String result = EntityUtils.toString(resp.getEntity(), "utf-8");
			if (result != null) {
				// Cuts the JSONP wrapper up to the first "("; with no "(", indexOf gives -1, start
				// becomes 0 and the whole body is parsed.
				int start = result.indexOf("(") + 1;
				result = result.substring(start);
				JSONObject obj = new JSONObject(result);
				JSONObject obj1 = obj.getJSONObject("result");
				JSONObject obj2 = obj1.getJSONObject("location");
				po[0] = obj2.getDouble("lng");
				po[1] = obj2.getDouble("lat");
				System.out.println("lng=" + po[0] + "-------lat" + po[1]);
				return po;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
}
