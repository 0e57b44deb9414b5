/*
 * Wraps a location client: the constructor registers this object as its listener and applies the
 * options, and startLocation and stopLocation act only when they change the client's started
 * state. Each callback with a non-null result and loc type 61, 65 or 161 goes to the IBDLocation's
 * logMsg, tagged 1 for a location and 2 for a POI; any other type goes to logError, and null
 * results are dropped.
 */
package com.cn.sc.commom.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtil implements BDLocationListener{
	
	LocationClient mLocationClient = null; 
	private IBDLocation result = null;
	
	public LocationUtil(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(this); 
		setLocationOption();
	}
	
	public void startLocation(){
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}
	
	public void stopLocation(){
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location != null) { 
			// getResult() is used without a null check, so setResult must be called before
			// startLocation.
			if (61 == location.getLocType() || 65 == location.getLocType()
					|| 161 == location.getLocType()) {
				getResult().logMsg(location, 1);
			} else {
				getResult().logError();
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		if(poiLocation != null) {
			if (61 == poiLocation.getLocType() || 65 == poiLocation.getLocType()
					|| 161 == poiLocation.getLocType()) {
				getResult().logMsg(poiLocation, 2);
			} else {
				getResult().logError();
			}
		}
	}
	
	public IBDLocation getResult() {
		return result;
	}

	public void setResult(IBDLocation result) {
		this.result = result;
	}
	
	/**
	 * GPS on, scan span 900 and timeout 5000; applied once in the constructor, before any start.
	 */
	private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); 
        option.setScanSpan(900);
        option.setTimeOut(5000);
        mLocationClient.setLocOption(option);
    }
	
	public interface IBDLocation{
		public void logMsg(BDLocation location, Integer type);
		public void logError();
	}
}
