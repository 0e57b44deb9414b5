package com.cn.sc.commom.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open demo activities, one manager for the whole app.
 */
public class ActivityManager {
	private static ActivityManager manager;
	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getActivityManager(Context context) {
		if (manager == null) {
			manager = new ActivityManager();
		}
		return manager;
	}

	public void putActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
