/*
 * A lazily created singleton over the private SharedPreferences file "config". Every load and put
 * fetches the file again through RuntimeManager's context, so RuntimeManager.setContext must run
 * before the first call. Each put commits synchronously and blocks the calling thread until the
 * write is done.
 */
package com.zaldenix.configation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "config".
 */
public class ConfigManager {
	private static ConfigManager instance;

	private SharedPreferences preferences() {
		return RuntimeManager.getContext().getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public static synchronized ConfigManager Instance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * A key that was never stored reads as 0.
	 */
	public int loadInt(String key) {
		return loadInt(key, 0);
	}

	public int loadInt(String key, int def) {
		return preferences().getInt(key, def);
	}

	public void putInt(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}

	public boolean loadBoolean(String key, boolean def) {
		return preferences().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns null for a key that was never stored; AccountManager takes a null "userId" to mean
	 * nobody is signed in.
	 */
	public String loadString(String key) {
		return preferences().getString(key, null);
	}

	public void putString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public void removeKey(String key) {
		preferences().edit().remove(key).commit();
	}
}
