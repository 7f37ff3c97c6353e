// Stand-in for the maker's base library (com.albetia.hhbaseutils): Base64 and the AES of the upload protocol.
package com.albetia.hhbaseutils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encodeAES_B is AES/ECB/PKCS5Padding with the 16-byte key below over the UTF-8 text, then Base64
 * with line breaks (Base64.DEFAULT); the backend stand-in uses the same key and mode.
 */
public class HHEncryptUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final byte[] AES_KEY = "hhbaseutils-aes1".getBytes(UTF_8);

	/** UTF-8 Base64 without line breaks. */
	public static String encodeBase64(String text) {
		return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
	}

	public static String encodeAES_B(String text) {
		try {
			return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)), Base64.DEFAULT);
		} catch (Exception e) {
			HHLog.i("HHEncryptUtils", "encode failed: " + e);
			return null;
		}
	}

	/** The text of encodeAES_B's output; null when it isn't one. */
	public static String decodeAES_B(String text) {
		try {
			return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), UTF_8);
		} catch (Exception e) {
			HHLog.i("HHEncryptUtils", "decode failed: " + e);
			return null;
		}
	}

	private static Cipher aes(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(AES_KEY, "AES"));
		return cipher;
	}
}
