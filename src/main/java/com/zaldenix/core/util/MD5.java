/*
 * Hashes a string to a lower-case hex MD5 fingerprint. Both checked exceptions become an
 * IllegalStateException, because every Java platform must provide MD5 and UTF-8.
 */
package com.zaldenix.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * The MD5 of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String getMD5ofStr(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff turns the signed byte into 0–255, so -1 prints as ff instead of a
				// sign-extended value, and %02x pads 10 to 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
