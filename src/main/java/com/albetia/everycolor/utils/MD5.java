/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16 digest bytes as hex; any failure,
 * including null content, comes back as a RuntimeException.
 */
package com.albetia.everycolor.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {

	/**
	 * @return 32位小写十六进制的MD5值（按UTF-8计算）
	 */
	public static String getMD5(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a signed byte into 0 to 255, so -1 prints as "ff" and not as a
				// sign-extended value.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
