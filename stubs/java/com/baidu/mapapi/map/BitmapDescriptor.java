/*
 * Stand-in for the Baidu map SDK (outside code): a marker icon, kept as the drawable resource it
 * came from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
