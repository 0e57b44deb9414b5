/*
 * Delegates string hashing to the commons-codec DigestUtils.md5Hex call.
 */
package com.geniusgithub.lazyloaddemo.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	/**
	 * 字符串的MD5值, 32位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		return DigestUtils.md5Hex(str);
	}
}
