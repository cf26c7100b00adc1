package com.draterex.yyjk.beans;

/**
 * 附近药店, parsed with Gson from the DRUG_NEAR_BY_RADIUS reply (field names are the JSON keys).
 * price is the price of the asked drug in fen (sent only with a drugid); tel "" when unknown.
 */
public class Drugstore {
	private String name;
	private String addr;
	private int count;
	private String tel;
	/**
	 * Text in fen, so "1250" is 12.50 yuan; without a drugid the key is absent and the field stays
	 * null.
	 */
	private String price;
	/**
	 * Both coordinates arrive as text and must be parsed before they are used as numbers.
	 */
	private String latitude;
	private String longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

}
