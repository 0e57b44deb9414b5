// Stand-in for the Baidu location SDK's BDLocation: a GPS fix (type 61).
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 0 here, while the SDK reports the fix's accuracy radius.
	 */
	public float getRadius() {
		return 0;
	}

	public float getDerect() {
		return 0;
	}

	public int getLocType() {
		return 61;
	}
}
