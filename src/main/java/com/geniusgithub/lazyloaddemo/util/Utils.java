/*
 * Downloads and decodes one image over a blocking URL stream.
 */
package com.geniusgithub.lazyloaddemo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Utils {

	/**
	 * 同步下载网络图片, 失败时返回null
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			// The read blocks the calling thread, and Android rejects network access on the main
			// thread, so callers need a background thread.
			InputStream is = new URL(url).openStream();
			// decodeStream returns null when the bytes are not an image, so null also covers
			// undecodable content.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
