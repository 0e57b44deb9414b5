/*
 * Common base for the app's activities: on create it registers with the shared ActivityManager,
 * resolves the service URL from resources and requests a window without a title, and on destroy it
 * unregisters and, when it is the task root, starts an asynchronous cache cleanup. Lifecycle
 * callbacks print a tagged trace when LogDebug.debug is set, and onStart calls the overridable
 * back() hook each time the activity starts.
 */
package com.cn.sc.demo.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cn.sc.commom.AQuery;
import com.cn.sc.commom.tools.LogDebug;
import com.cn.sc.commom.util.AQUtility;
import com.cn.sc.commom.util.ActivityManager;
import com.dranerel.chebaowang.R;

public class BaseActivity extends Activity {
	protected String SERVICE_URL;
	protected Activity act;
	protected AQuery aq = new AQuery(this);
	/**
	 * 为了打印日志而存在
	 */
	private final String TAG = getClass().getSimpleName();
	private ActivityManager manager = ActivityManager.getActivityManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager.putActivity(this);
		SERVICE_URL = geturl();
		act = this;
		// Requesting the no-title feature must happen before setContentView, which subclasses call
		// only after super.onCreate returns.
		setFullscreen();
		
	}

	@Override
	protected void onStart() {
		print("onStart");
		super.onStart();
		//设置返回按钮的点击事件
		back();
	}

	@Override
	protected void onRestart() {
		print("onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		print("onResume");
		super.onResume();
		
	}

	@Override
	public void onPause() {
		print("onPause");
		super.onPause();
	}


	/**
	 * 如果要改变或对返回按钮进行处理请复写此方法
	 */
	protected void back() {
	}

	private void print(String msg) {

		if (LogDebug.debug)
			System.out.println("-------" + msg + "[" + TAG + "]" + "------------------");
	}

	/**
	 * 设置url
	 */
	protected String geturl() {
		// The parsed index picks one of these three resource ids; for example a configured value
		// of 1 returns the string of the second id.
		int[] urls = { R.color.btnColor, R.color.textColorforItemTitle, R.color.secondbtntextColor };
		// 取url配置文件的值，ToastBgColor的值应为[0,2]之间
		String str = this.getResources().getString(R.color.ToastBgColor);
		int index = Integer.parseInt(str);

		// A value outside 0 to 2, such as 3 or -1, aborts onCreate with this exception; a
		// non-numeric value already fails in parseInt.
		if (!(index >-1 && index < urls.length))
			throw new IllegalArgumentException("url配置文件配置服务器地址错误，default_url的值必须为[0," + (urls.length - 1) + "],index:" + index);
		return getResources().getString(urls[index]);

	}
    //去掉标题栏
	private void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 任务栈根Activity销毁时清理缓存
	 */
	private void clearTaskRoot() {
		if (isTaskRoot()) {
			AQUtility.cleanCacheAsync(this, 3000000L, 2000000L);
		}
	}

	@Override
	protected void onDestroy() {
		print("onDestroy");
		super.onDestroy();
		clearTaskRoot();
		manager.removeActivity(this);
		// 回收内存
		System.gc();
	}
}
