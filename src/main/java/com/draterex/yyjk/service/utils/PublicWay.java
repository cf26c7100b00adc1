/*
 * Static app-wide state: a shared activity list and a selection maximum of 9.
 */
package com.draterex.yyjk.service.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay 
{
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;  //每次选择最大数
	
}
