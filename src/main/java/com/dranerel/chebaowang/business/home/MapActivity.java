/*
 * Shows three fixed repair points as markers on a Baidu map, together with the user's live
 * position, and lets the user pick a point from a list to move the map to it. onCreate builds
 * addressItems and points in the same order as the POINTS, GEO and MARKS tables, so a list
 * position is also an index into points when onActivityResult gets it back. LocationUtil delivers
 * fixes to logMsg, which feeds myLocationOverlay. Location updates are stopped in onDestroy before
 * the map is torn down.
 */
package com.dranerel.chebaowang.business.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.sc.commom.map.LocationUtil;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.AddressItem;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 地图上查看维修点，列表中选择的维修点移到地图中心
 */
public class MapActivity extends BaseActivity implements LocationUtil.IBDLocation {

	// 维修点：名称、地址、电话
	private static final String[][] POINTS = {
			{ "示例维修点一", "示例市示例区示例路11号", "13800000021" },
			{ "示例维修点二", "示例市示例区示例路12号", "020-00000021" },
			{ "示例维修点三", "示例市示例区示例路13号", "" } };
	// 纬度、经度 (1E6)
	private static final int[][] GEO = { { 23146461, 113322455 }, { 23124311, 113432670 },
			{ 23092019, 113327080 } };
	/**
	 * Marker drawable for each point, matched to POINTS and GEO by row index. The loop in onCreate
	 * reads all three tables with the same i, so each one needs at least POINTS.length entries.
	 */
	private static final int[] MARKS = { R.drawable.icon_marka, R.drawable.icon_markb,
			R.drawable.icon_markc };

	private MapView mMapView;
	private MyLocationOverlay myLocationOverlay;
	private LocationUtil locationUtil;
	/**
	 * Handed to the address list screen. Its order is what lets the position that list returns
	 * select the right entry in points.
	 */
	private ArrayList<AddressItem> addressItems = new ArrayList<AddressItem>();
	/**
	 * Same order as addressItems, so index k here is the location of addressItems entry k.
	 */
	private ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		showBackButton();
		showTitle("维修点");
		findViewById(R.id.btn_address_list).setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		// The drawable given here is only the overlay's default marker. Each item replaces it with
		// its own MARKS icon in the loop.
		ItemizedOverlay<OverlayItem> overlay = new ItemizedOverlay<OverlayItem>(getResources()
				.getDrawable(R.drawable.icon_marka), mMapView);
		for (int i = 0; i < POINTS.length; i++) {
			AddressItem item = new AddressItem();
			item.name = POINTS[i][0];
			item.address = POINTS[i][1];
			item.phoneNumber = POINTS[i][2];
			addressItems.add(item);
			GeoPoint point = new GeoPoint(GEO[i][0], GEO[i][1]);
			points.add(point);
			OverlayItem overlayItem = new OverlayItem(point, item.name, item.address);
			overlayItem.setMarker(getResources().getDrawable(MARKS[i]));
			overlay.addItem(overlayItem);
		}
		mMapView.getOverlays().add(overlay);
		myLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.getController().setZoom(12);
		// The map opens centred on the first repair point, not on the user, because no location
		// fix exists yet.
		mMapView.getController().setCenter(points.get(0));
		mMapView.refresh();

		// 用户的位置
		locationUtil = new LocationUtil(this);
		locationUtil.setResult(this);
		// Fixes arrive asynchronously in logMsg. Until the first one, myLocationOverlay has no
		// data to draw.
		locationUtil.startLocation();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_address_list) {
			ServerAdressActivity.launcheForResult(this, addressItems);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK moves the map. A missing "pos" extra falls back to 0,
		// the first point.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			mMapView.getController().animateTo(points.get(data.getIntExtra("pos", 0)));
		}
	}

	@Override
	public void logMsg(BDLocation location, Integer type) {
		// Each fix copies latitude, longitude and accuracy radius into a fresh LocationData. The
		// refresh call is needed for the overlay change to be drawn.
		LocationData locData = new LocationData();
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		locData.accuracy = location.getRadius();
		myLocationOverlay.setData(locData);
		mMapView.refresh();
	}

	@Override
	public void logError() {
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stopped before the map is destroyed because every fix delivered to logMsg calls
		// mMapView.refresh.
		locationUtil.stopLocation();
		mMapView.destroy();
		super.onDestroy();
	}

	public static void launche(Activity act) {
		act.startActivity(new Intent(act, MapActivity.class));
	}
}
