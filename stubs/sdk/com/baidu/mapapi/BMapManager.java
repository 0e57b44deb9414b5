// Stand-in for the Baidu map SDK's BMapManager: the key check always refuses.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	/** The code the key check reports: not 0, so the key counts as refused. */
	private static final int KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(KEY_REFUSED);
			}
		});
		return true;
	}
}
