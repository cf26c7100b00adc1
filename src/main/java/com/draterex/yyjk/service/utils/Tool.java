/*
 * Stateless static helpers for network checks, circle containment, decimal rounding and
 * timestamps.
 */
package com.draterex.yyjk.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 *         公用工具类
 */
public class Tool {
	/**
	 * 检测当前网络是否可用
	 * 
	 * @param context
	 * @return 网络可用时返回true
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// No active network yields false instead of dereferencing null.
		return (info != null) ? info.isAvailable() : false;
	}
	
	/**
	 * 判断点是否在圆内
	 * 
	 * 
	 */
	public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
		return SpatialRelationUtil.isCircleContainsPoint(center, radius, point);
	}
	/**
	 * 保留几位小数点
	 * 
	 * 
	 */
	public static String getNumber(double number, int t) {
		// BigDecimal(double) keeps the exact binary value, so 2.675 with t = 2 rounds to 2.67, not
		// 2.68.
		BigDecimal b = new BigDecimal(number);
		double a = b.setScale(t, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Going back through double drops trailing zeros: 1.5 with t = 2 returns "1.5", not
		// "1.50".
		return String.valueOf(a);
	}
	//获取当前的时间：年月日时分秒
	public static String getDateTime(){
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
		// the output uses the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}
	
}
