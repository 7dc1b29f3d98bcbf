/*
 * A static slot for the application Context, filled by CrashApplication.onCreate; getContext
 * returns null until then, which ConfigManager depends on.
 */
package com.zaldenix.configation;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class RuntimeManager {
	private static Context context;

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}
}
