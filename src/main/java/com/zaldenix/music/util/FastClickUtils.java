/*
 * Rejects clicks that arrive within 3000 ms of the last accepted click, using one static timestamp
 * shared by all callers.
 */
package com.zaldenix.music.util;

/**
 * 防止快速点击
 * 
 */
public class FastClickUtils {
	private static long lastClickTime;

	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 3000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
