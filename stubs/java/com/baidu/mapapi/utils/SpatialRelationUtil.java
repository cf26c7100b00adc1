/*
 * Stand-in for the Baidu map SDK (outside code): geometry helpers. isCircleContainsPoint tests
 * the great-circle (haversine) distance between the points against a radius in metres.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {
	private static final double EARTH_RADIUS_M = 6371000.0;

	public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
		if (center == null || point == null) {
			return false;
		}
		double dLat = Math.toRadians(point.latitude - center.latitude);
		double dLng = Math.toRadians(point.longitude - center.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(center.latitude)) * Math.cos(Math.toRadians(point.latitude))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double distance = 2 * EARTH_RADIUS_M * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return distance <= radius;
	}
}
