/*
 * Mutable holder of image settings; both cache flags start true, anchor starts at Float.MAX_VALUE.
 */
package com.cn.sc.commom.callback;

import android.graphics.Bitmap;

public class ImageOptions{
	public boolean memCache = true;
	public boolean fileCache = true;
	public int round;
	public int targetWidth;
	public int fallback;
	public float ratio;
	public float anchor = Float.MAX_VALUE;
	public Bitmap preset;
	public int policy;
	public int animation;
}
