// Stand-in for Baidu mobstat's StatService: records nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	/**
	 * Drops the event, which Baidu's SDK would count and upload.
	 */
	public static void onEvent(Context context, String eventId, String label, int acc) {
	}
}
