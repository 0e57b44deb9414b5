// Stand-in for the Baidu map SDK's PopupOverlay: shows the popup's bitmaps as an ImageView in the MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private MapView mapView;
	private ImageView popup;

	/**
	 * The listener is dropped, so popup taps report nothing, unlike the Baidu SDK.
	 */
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		popup = new ImageView(mapView.getContext());
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		showPopup(bitmaps[0], point, yOffset);
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		hidePop();
		popup.setImageBitmap(bitmap);
		mapView.addView(popup, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -yOffset, 81));
	}

	public void hidePop() {
		mapView.removeView(popup);
	}
}
