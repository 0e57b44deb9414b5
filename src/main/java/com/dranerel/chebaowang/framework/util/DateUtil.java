/*
 * Renders the day n days from now, in the default time zone, as month-day text or as a Chinese
 * weekday name. Both public methods share one helper that shifts today's Calendar.
 */
package com.dranerel.chebaowang.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/***
 * 日期工具
 */
public class DateUtil {

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static Calendar afterDays(int n) {
		Calendar calendar = Calendar.getInstance();
		// n may be negative or cross a month or year end, because add rolls the larger fields.
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return calendar;
	}

	/** n天后的日期, 如"05-20 " */
	public static String getMMDDAfter(int n) {
		return new SimpleDateFormat("MM-dd ", Locale.CHINA).format(afterDays(n).getTime());
	}

	/** n天后是星期几 */
	public static String getWeekAfterNDay(int n) {
		// DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives indexes 0..6.
		// For example, a Wednesday (4) reads WEEKS[3].
		return WEEKS[afterDays(n).get(Calendar.DAY_OF_WEEK) - 1];
	}
}
