/*
 * Splash screen that shows a time-of-day greeting and, after three seconds, a rotation. onCreate
 * schedules MyTimerTask and starts a worker thread that picks a greeting from the current hour.
 * Both send a Message to handler, which was built on the main thread and switches on arg1: codes 1
 * to 5 show a toast, and TIME_TO rotates startLayout through RotateEffect, which is given
 * SwitchViewDemoActivity. The timer task cancels the timer and sets it to null on its first run,
 * and onDestroy cancels whichever timer is still set.
 */
package com.cn.sc.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.cn.sc.commom.anim.RotateEffect;
import com.cn.sc.commom.tools.ToastTool;
import com.cn.sc.commom.widget.scoll.SwitchViewDemoActivity;
import com.dranerel.chebaowang.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity {
	public RelativeLayout startLayout;
	/**
	 * Written from the timer thread when the task sets it to null, and read in onDestroy.
	 */
	public Timer timer = new Timer();
	public TimerTask task = new MyTimerTask();
	private Context context;
	private RotateEffect rotateEffect;
	private static final int GREETING_NIGHT = 1;
	private static final int GREETING_MORNING = 2;
	private static final int GREETING_NOON = 3;
	private static final int GREETING_AFTERNOON = 4;
	private static final int GREETING_EVENING = 5;
	/**
	 * Value of arg1 that starts the rotation; codes 1 to 5 are the greetings.
	 */
	private static final int TIME_TO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		context = this;
		startLayout = (RelativeLayout) findViewById(R.id.rl_main);
		// First and only run comes after 3000 ms, since the task cancels the timer on that run and
		// the 1000 ms period never repeats.
		timer.schedule(task, 3000, 1000);
		// The hour is read on a worker thread, and its greeting reaches the toast through handler
		// on the main thread.
		Thread th = new Thread(runnable);
		th.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash left before the three seconds stops its timer, so no rotation starts; the task
		// clears timer once it has run.
		Timer running = timer;
		if (running != null) {
			running.cancel();
		}
	}

	/**
	 * Dispatches only on msg.arg1, so the sender must set arg1 to one of the constants above.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case TIME_TO:
				rotateEffect = new RotateEffect(StartActivity.this, SwitchViewDemoActivity.class, 1);
				// Rotates the splash layout from 0 to -90 degrees.
				rotateEffect.applyRotation(startLayout, 0, -90);
				break;
			case GREETING_NIGHT:
				ToastTool.showShortMsg(StartActivity.this, "亲,时候不早了，早点睡吧！");
				break;
			case GREETING_MORNING:
				ToastTool.showShortMsg(StartActivity.this, "亲,早上好！");
				break;
			case GREETING_NOON:
				ToastTool.showShortMsg(StartActivity.this, "亲,中午好！");
				break;
			case GREETING_AFTERNOON:
				ToastTool.showShortMsg(StartActivity.this, "亲,下午好！");
				break;
			case GREETING_EVENING:
				ToastTool.showShortMsg(StartActivity.this, "亲,晚上好！");
				break;
			}
		};
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			Message msg = new Message();
			// HOUR_OF_DAY is 0 to 23, so exactly one range matches, e.g. 13 gives GREETING_NOON and
			// 18 gives GREETING_EVENING.
			if (mHour >= 0 && mHour < 6) {
				msg.arg1 = GREETING_NIGHT;
			} else if (mHour >= 6 && mHour < 11) {
				msg.arg1 = GREETING_MORNING;
			} else if (mHour >= 11 && mHour < 14) {
				msg.arg1 = GREETING_NOON;
			} else if (mHour >= 14 && mHour < 18) {
				msg.arg1 = GREETING_AFTERNOON;
			} else if (mHour >= 18 && mHour < 24) {
				msg.arg1 = GREETING_EVENING;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only sends a message and leaves the views to handler.
	 */
	public class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Cancelling from inside the running task is allowed, and it stops the periodic runs
			// after this one.
			timer.cancel();
			timer.purge();
			timer = null;
			Message msg = new Message();
			msg.arg1 = TIME_TO;
			handler.sendMessage(msg);
		}
	};
}
