/*
 * Formats the current local time with Locale.US so the digits stay ASCII on any device language.
 */
package com.zaldenix.music.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Base64Coder {

	/**
	 * The current time as digits, yyyyMMddHHmmss, appended to a request flag.
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
