// Stand-in for the Baidu map SDK's MapController: the stand-in MapView draws no map, so these do nothing.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
	}

	public void setCenter(GeoPoint center) {
	}

	public void animateTo(GeoPoint center) {
	}
}
