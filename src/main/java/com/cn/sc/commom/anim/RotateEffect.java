package com.cn.sc.commom.anim;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Rotates a view about its centre; when the rotation ends, TransitionActivityByRotate opens the
 * next activity.
 */
public class RotateEffect {
	private Context context;
	private Class<? extends Activity> activity;
	private int order;

	public RotateEffect(Context context, Class<? extends Activity> activity, int order) {
		this.context = context;
		this.activity = activity;
		this.order = order;
	}

	public void applyRotation(View view, float start, float end) {
		RotateAnimation rotation = new RotateAnimation(start, end, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new TransitionActivityByRotate(context, activity, order));
		view.startAnimation(rotation);
	}
}
