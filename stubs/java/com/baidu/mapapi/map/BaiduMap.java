/*
 * Stand-in for the Baidu map SDK (outside code): the map of a MapView. It keeps what it is given
 * (markers, the marker click listener, the location layer switch and data, the map centre) and
 * shows it in its MapView without tiles or projection: each marker as its icon in a column (tapping
 * one calls the marker click listener), and the info window's view on top.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	LatLng center;
	private View infoWindowView;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		final Marker marker = options.create();
		markers.add(marker);
		ImageView icon = new ImageView(mapView.getContext());
		if (marker.icon != null) {
			icon.setImageResource(marker.icon.resourceId);
		}
		icon.setContentDescription(marker.getTitle());
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.markerColumn.addView(icon);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
		}
		// The window's position and yOffset go unused here, unlike the SDK, which places the
		// window at that point.
		infoWindowView = infoWindow.view;
		if (infoWindowView.getParent() == null) {
			mapView.addView(infoWindowView);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		this.center = update.target;
	}
}
