/*
 * Stand-in for the Baidu location SDK (outside code): one location fix, as LocationClient reports
 * it to its listeners. Only the getters the app calls, plus the constructor LocationClient uses.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String province;
	private final String district;

	BDLocation(double latitude, double longitude, String city, String province, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres; the stand-in's fixes are exact, so a small constant. */
	public float getRadius() {
		return 10f;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getDistrict() {
		return district;
	}

	@Override
	public String toString() {
		return "BDLocation[" + latitude + "," + longitude + "," + city + "]";
	}
}
