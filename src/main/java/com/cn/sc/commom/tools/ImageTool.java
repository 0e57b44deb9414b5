package com.cn.sc.commom.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * 图片处理工具, 每个方法都返回新的Bitmap, 原图不变
 */
public class ImageTool {

	/**
	 * 读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
	}

	/**
	 * 图片缩放
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片圆角, pixels为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 图片倒影: 原图下方接上渐隐的下半部分倒影
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
		final int gap = 4;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
		Bitmap output = Bitmap.createBitmap(width, height + gap + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, output.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, output.getHeight(), paint);
		return output;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap postRotateBitamp(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片反转, flag为0左右反转, 否则上下反转
	 */
	public static Bitmap reverseBitmap(Bitmap bitmap, int flag) {
		Matrix matrix = new Matrix();
		if (flag == 0) {
			matrix.setScale(-1, 1);
		} else {
			matrix.setScale(1, -1);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 色相(度)、饱和度、亮度处理, 饱和度与亮度以1为原样
	 */
	public static Bitmap tone(Bitmap bitmap, float hue, float saturation, float lum) {
		// 色相: 绕灰轴(1,1,1)旋转颜色
		float c = (float) Math.cos(Math.toRadians(hue)), s = (float) (Math.sin(Math.toRadians(hue)) / Math.sqrt(3));
		float d = c + (1 - c) / 3, p = (1 - c) / 3 + s, m = (1 - c) / 3 - s;
		ColorMatrix matrix = new ColorMatrix(new float[] { d, m, p, 0, 0, p, d, m, 0, 0, m, p, d, 0, 0, 0, 0, 0, 1, 0 });
		ColorMatrix sat = new ColorMatrix();
		sat.setSaturation(saturation);
		matrix.postConcat(sat);
		ColorMatrix scale = new ColorMatrix();
		scale.setScale(lum, lum, lum, 1);
		matrix.postConcat(scale);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 涂鸦, 水印: 把watermark画在(x, y)处
	 */
	public static Bitmap doodle(Bitmap bitmap, Bitmap watermark, int x, int y) {
		Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(output).drawBitmap(watermark, x, y, null);
		return output;
	}

	/**
	 * 图片上写文字, (x, y)为文字基线的起点
	 */
	public static Bitmap drawText(Bitmap bitmap, String text, int x, int y) {
		Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setTextSize(20);
		new Canvas(output).drawText(text, x, y, paint);
		return output;
	}

	/**
	 * 怀旧效果
	 */
	public static Bitmap oldRemeber(Bitmap bitmap) {
		int[] pixels = pixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			pixels[i] = Color.argb(Color.alpha(c), clamp((int) (0.393 * r + 0.769 * g + 0.189 * b)),
					clamp((int) (0.349 * r + 0.686 * g + 0.168 * b)), clamp((int) (0.272 * r + 0.534 * g + 0.131 * b)));
		}
		return create(bitmap, pixels);
	}

	/**
	 * 模糊效果: 3x3均值
	 */
	public static Bitmap blurImage(Bitmap bitmap) {
		return convolve(bitmap, new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9);
	}

	/**
	 * 柔化效果(高斯模糊)
	 */
	public static Bitmap blurImageAmeliorate(Bitmap bitmap) {
		return convolve(bitmap, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16);
	}

	/**
	 * 锐化效果(拉普拉斯)
	 */
	public static Bitmap sharpenImageAmeliorate(Bitmap bitmap) {
		return convolve(bitmap, new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1);
	}

	/**
	 * 浮雕效果: 与左边像素的差加127
	 */
	public static Bitmap emboss(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int[] pixels = pixels(bitmap);
		int[] out = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int p = i % width == 0 ? c : pixels[i - 1];
			out[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) - Color.red(p) + 127),
					clamp(Color.green(c) - Color.green(p) + 127), clamp(Color.blue(c) - Color.blue(p) + 127));
		}
		return create(bitmap, out);
	}

	/**
	 * 底片效果
	 */
	public static Bitmap film(Bitmap bitmap) {
		int[] pixels = pixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			pixels[i] = Color.argb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
		}
		return create(bitmap, pixels);
	}

	/**
	 * 光照效果: 以(centerX, centerY)为中心, 越近越亮
	 */
	public static Bitmap sunshine(Bitmap bitmap, int centerX, int centerY) {
		int width = bitmap.getWidth();
		int radius = Math.min(centerX, centerY);
		int[] pixels = pixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			double distance = Math.hypot(i % width - centerX, i / width - centerY);
			if (distance < radius) {
				int c = pixels[i];
				int light = (int) (150 * (1 - distance / radius));
				pixels[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + light), clamp(Color.green(c) + light),
						clamp(Color.blue(c) + light));
			}
		}
		return create(bitmap, pixels);
	}

	/**
	 * 素描: 灰度图与其反相模糊图做颜色减淡
	 */
	public static Bitmap sketch(Bitmap bitmap) {
		int[] gray = pixels(bitmap);
		for (int i = 0; i < gray.length; i++) {
			int c = gray[i];
			int g = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
			gray[i] = Color.rgb(g, g, g);
		}
		int[] inverted = pixels(film(blurImageAmeliorate(create(bitmap, gray))));
		for (int i = 0; i < gray.length; i++) {
			int base = Color.red(gray[i]);
			int blend = 255 - Color.red(inverted[i]);
			int v = blend == 255 ? 255 : clamp(base * 255 / (255 - blend));
			gray[i] = Color.rgb(v, v, v);
		}
		return create(bitmap, gray);
	}

	/**
	 * 从拍照或裁剪返回的Intent中取图片
	 */
	public static Bitmap getImage(Intent data) {
		return (Bitmap) data.getExtras().get("data");
	}

	/**
	 * 从相册返回的Intent中读取图片
	 */
	public static Bitmap getLocalImage(Context context, Intent data) throws IOException {
		return MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
	}

	/**
	 * 相册返回的图片的文件路径
	 */
	public static String getLocalImageUrl(Context context, Intent data) {
		Cursor cursor = context.getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return data.getData().getPath();
		}
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}

	private static Bitmap convolve(Bitmap bitmap, int[] kernel, int divisor) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = pixels(bitmap);
		int[] out = pixels.clone();
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				int r = 0, g = 0, b = 0, k = 0;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++, k++) {
						int c = pixels[(y + dy) * width + x + dx];
						r += Color.red(c) * kernel[k];
						g += Color.green(c) * kernel[k];
						b += Color.blue(c) * kernel[k];
					}
				}
				out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), clamp(r / divisor), clamp(g / divisor),
						clamp(b / divisor));
			}
		}
		return create(bitmap, out);
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static Bitmap create(Bitmap bitmap, int[] pixels) {
		return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
