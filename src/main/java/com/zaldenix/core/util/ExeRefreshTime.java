/*
 * Keeps a refresh time per key as minute-precision text in ConfigManager.
 */
package com.zaldenix.core.util;

import com.zaldenix.configation.ConfigManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExeRefreshTime {
	/**
	 * Returns the time stored under key by the last call (now, on the first), and stores now.
	 */
	public static String lastRefreshTime(String key) {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
		String last = ConfigManager.Instance().loadString(key);
		ConfigManager.Instance().putString(key, now);
		// When nothing is stored yet for the key, the current time is returned; otherwise the
		// previous time is returned, and now replaces it either way.
		return last == null ? now : last;
	}
}
