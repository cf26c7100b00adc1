/*
 * Stand-in for the Baidu map SDK (outside code): the map view, a plain FrameLayout that holds a
 * BaiduMap and shows what it is given (see BaiduMap). The lifecycle calls only clear it on destroy.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {
	final LinearLayout markerColumn;
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markerColumn = new LinearLayout(context);
		markerColumn.setOrientation(LinearLayout.VERTICAL);
		addView(markerColumn);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, unlike the SDK's MapView, which pauses and resumes its map drawing here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		markerColumn.removeAllViews();
		removeAllViews();
	}
}
