/*
 * Loads a picture file at reduced resolution and re-encodes it as JPEG. A bounds-only decode reads
 * the size, a power-of-two sample factor shrinks the long side to maxSize or less, and the decoded
 * bitmap then passes through compressImage.
 */
package com.dranerel.chebaowang.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/***
 * 图片压缩工具
 */
public class ImageUtils {

	/**
	 * 按路径读取图片, 长边缩到不超过maxSize像素, 再按quality压缩; 读不到时返回null
	 */
	public static Bitmap getImageFromPath(String path, int quality, float maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Integer division of the long side by a doubling factor. For example, 4000 px with
		// maxSize 800 gives 4000, 2000, 1000, then 500 at factor 8.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : compressImage(bitmap, quality);
	}

	/** 按JPEG质量压缩 */
	public static Bitmap compressImage(Bitmap image, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality runs from 0 to 100 and JPEG keeps no alpha; decoding the encoded bytes returns a
		// new bitmap that carries the compression loss.
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
