// Stand-in for the Baidu location SDK's LocationClient: on start and on each request it reports the
// location that the system property baidu.location ("lat,lon") gives, and nothing when that is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignores the option, unlike the SDK client, which applies scan span, coordinate type and GPS
	 * settings.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		String setting = System.getProperty("baidu.location");
		if (setting == null) {
			return 0;
		}
		String[] latLon = setting.split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
