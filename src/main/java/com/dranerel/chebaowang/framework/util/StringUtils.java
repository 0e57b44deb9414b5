/*
 * Null-safe validators: each check returns false for null and otherwise needs String.matches to
 * accept the entire text, so no pattern needs ^ or $ anchors.
 */
package com.dranerel.chebaowang.framework.util;

/***
 * 字符串校验工具
 */
public class StringUtils {

	/** null或空串 */
	public static boolean stringIsNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 全部是数字 */
	public static boolean isNumeric(String str) {
		// "123" passes, while "", "-1" and "1.5" fail, because only one or more ASCII digits are
		// allowed.
		return str != null && str.matches("[0-9]+");
	}

	/** 手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
		return mobiles != null && mobiles.matches("1[3-9][0-9]{9}");
	}

	/** 邮箱 */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 固定电话, 区号可带可不带 */
	public static boolean isPhoneValid(String phone) {
		// An optional area code of 0 plus two or three digits, with an optional hyphen, comes
		// before a 7- or 8-digit number.
		return phone != null && phone.matches("(0[0-9]{2,3}-?)?[0-9]{7,8}");
	}

	/** 两个字符串是否相等(可为null) */
	public static boolean string1IsEqualString2(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
