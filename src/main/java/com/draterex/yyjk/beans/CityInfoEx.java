/*
 * Holds a city's numeric id and name, written only through two setters.
 */
package com.draterex.yyjk.beans;

/**
 * 城市
 */
public class CityInfoEx {

	private int cityId;
	private String cityName;

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}

