/*
 * Text helpers for TextView and EditText. IsEmpty tests for blank strings. Each add…Span method
 * wraps the whole string in a SpannableString, applies one style span over the characters from
 * start up to end, then hands the result to setText. setText either replaces the view's text or
 * appends to it, and enables link clicks.
 */
package com.cn.sc.commom.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtil {
    
	/**
	 * Returns true for "" and for strings of only whitespace, e.g. "  "; a null text throws
	 * NullPointerException from trim().
	 */
	public static boolean IsEmpty(String text) {

		if (text.trim() == null || "".equals(text.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * addUrlSpan(为TextView或者EditText设置超连接.)
	 * 
	 * @param v
	 * @param string
	 * @param url
	 *            超连接的网址
	 * @param start
	 *            开始字段的位置
	 * @param end
	 *            结束字段的位置
	 */
	public static void addUrlSpan(View v, String string, String url, int start, int end, boolean append) {
		// start and end index into string with end exclusive: for "Hello world" with 0 and 5 only
		// "Hello" becomes the link; out-of-range or reversed bounds make setSpan throw
		// IndexOutOfBoundsException.
		SpannableString spanString = new SpannableString(string);
		URLSpan span = new URLSpan(url);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed later at either edge of the range outside the
		// span.
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addUnderLineSpan(为TextView或者EditText添加下划线)
	 * 
	 * @param v
	 * @param string
	 * @param start
	 * @param end
	 */
	public static void addUnderLineSpan(View v, String string, int start,
			int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		UnderlineSpan span = new UnderlineSpan();
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addBackColorSpan(为View控件添加背景颜色)
	 * 
	 * @param v
	 * @param string
	 * @param color
	 * @param start
	 * @param end
	 */
	public static void addBackColorSpan(View v, String string, int color,
			int start, int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		BackgroundColorSpan span = new BackgroundColorSpan(color);
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addForeColorSpan(设置文本的字体颜色)
	 * 
	 * @param v
	 * @param string
	 * @param color
	 * @param start
	 * @param end
	 */
	public static void addForeColorSpan(View v, String string, int color,
			int start, int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addFontSpan(设置文本的字体大小)
	 * 
	 * @param v
	 * @param string
	 * @param size
	 * @param start
	 * @param end
	 */
	public static void addFontSpan(View v, String string, int size, int start,
			int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		// The size is in pixels, as AbsoluteSizeSpan's single-argument constructor takes it.
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addStyleSpan(设置文本的样式)
	 * 
	 * @param v
	 * @param string
	 * @param stype
	 *            设置文件类型:加粗:Typeface.BOLD 斜体:Typeface.ITALIC 加粗和斜体:Typeface.BOLD_ITALIC
	 * @param start
	 * @param end
	 */
	public static void addStyleSpan(View v, String string, int stype,
			int start, int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		// stype is a Typeface style such as Typeface.BOLD, as listed in the doc comment above.
		StyleSpan span = new StyleSpan(stype);
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * addStrikeSpan(设置文本删除行)
	 * 
	 * @param v
	 * @param string
	 * @param start
	 * @param end
	 */
	public static void addStrikeSpan(View v, String string, int start, int end,
			boolean append) {
		SpannableString spanString = new SpannableString(string);
		StrikethroughSpan span = new StrikethroughSpan();
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * 设置文本的图片
	 * 
	 * @param v
	 * @param string
	 * @param bitmap
	 * @param start
	 * @param end
	 */
	public static void addImageSpan(Context context, View v, String string,
			Bitmap bitmap, int start, int end, boolean append) {
		SpannableString spanString = new SpannableString(string);
		// The bitmap is drawn in place of the characters from start to end, which are hidden but
		// still part of the text.
		ImageSpan span = new ImageSpan(context, bitmap);
		spanString.setSpan(span, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(v, spanString, append);
	}

	/**
	 * setText(抽取出来,用于TextView或者EditText控件的判断,如果Append是否为真,如果是,追加到后面)
	 * 
	 * @param v
	 * @param spanString
	 * @param append
	 */
	private static void setText(View v, SpannableString spanString,
			boolean append) {
		// Appending keeps the view's existing text and adds the styled string after it; otherwise
		// the view's text is replaced. Views that are neither EditText nor TextView are left
		// unchanged without any error.
		if (append) {
			// LinkMovementMethod is set on every call, so URLSpan ranges respond to taps whether
			// the text was appended or replaced.
			if (v instanceof EditText) {
				((EditText) v).append(spanString);
				((EditText) v).setMovementMethod(LinkMovementMethod
						.getInstance());
			} else if (v instanceof TextView) {
				((TextView) v).append(spanString);
				((TextView) v).setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		} else {
			if (v instanceof EditText) {
				((EditText) v).setText(spanString);
				((EditText) v).setMovementMethod(LinkMovementMethod
						.getInstance());
			} else if (v instanceof TextView) {
				((TextView) v).setText(spanString);
				((TextView) v).setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		}
	}

}
