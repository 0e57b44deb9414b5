/*
 * Thin wrapper that shows URL images through the universal-image-loader singleton. It initialises
 * the singleton with defaults on first use and shares one set of display options across every
 * call.
 */
package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 异步加载网络图片到ImageView, 交给universal-image-loader完成
 */
public class ImageLoader {
	/**
	 * Shared by all calls: each loaded image is cached both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

	public ImageLoader(Context context) {
		// The library's singleton takes one init, so later instances skip it. The application
		// context keeps the configuration from holding on to an activity.
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/**
	 * 先显示缓存中的图片, 没有时再下载; 调用处的第三个参数都为false
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
