package com.cn.sc.commom.tools;

import android.app.Activity;
import android.view.View;

/**
 * 批量绑定点击事件
 */
public class Listenertool {

	public static void bindOnCLickListener(Activity activity, View.OnClickListener listener, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).setOnClickListener(listener);
		}
	}
}
