/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters. toHex is shared with MD5FileUtil.
 */
package com.sollazo.business.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 32位小写md5 */
	public static String encode(String str) {
		// null returns the empty string, not a digest.
		if (str == null) {
			return "";
		}
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rewrapped as unchecked ones. Every Java platform is
			// required to support MD5 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift strips sign extension. Byte 0xAB is -85, and >> 4 gives -6,
			// which masks to 10, 'a'. The low nibble is 11, 'b'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
