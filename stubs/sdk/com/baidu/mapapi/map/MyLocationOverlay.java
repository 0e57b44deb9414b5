// Stand-in for the Baidu map SDK's MyLocationOverlay: draws nothing; taps reach it only through dispatchTap.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
