/*
 * Stand-in for the Baidu map SDK (outside code): what describes an overlay before
 * BaiduMap.addOverlay puts it on the map. Markers are the only overlays the app adds.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker create();
}
