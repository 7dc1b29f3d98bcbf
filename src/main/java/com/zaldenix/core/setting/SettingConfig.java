/*
 * Gives access to four on/off play settings through a lazily created singleton. Each one is read
 * and written straight through ConfigManager, and no copy is held here.
 */
package com.zaldenix.core.setting;

import com.zaldenix.configation.ConfigManager;

/**
 * The play settings, kept by ConfigManager.
 */
public class SettingConfig {
	private static SettingConfig instance;

	/**
	 * synchronized so that two threads calling for the first time still get one instance.
	 */
	public static synchronized SettingConfig Instance() {
		if (instance == null) {
			instance = new SettingConfig();
		}
		return instance;
	}

	// the high-speed host for song files
	public boolean isHighSpeed() {
		// Each getter and its setter must use the same key string; renaming only one side would
		// split them.
		return ConfigManager.Instance().loadBoolean("highspeed", false);
	}

	public void setHighSpeed(boolean value) {
		ConfigManager.Instance().putBoolean("highspeed", value);
	}

	// download a song when it is opened
	public boolean isDownload() {
		return ConfigManager.Instance().loadBoolean("autodownload", false);
	}

	public void setDownload(boolean value) {
		ConfigManager.Instance().putBoolean("autodownload", value);
	}

	// the lyrics follow the playback
	public boolean isSyncho() {
		// Unlike the first two settings, syncho and light pass true as the second argument to
		// loadBoolean.
		return ConfigManager.Instance().loadBoolean("syncho", true);
	}

	public void setSyncho(boolean value) {
		ConfigManager.Instance().putBoolean("syncho", value);
	}

	// keep the screen on while studying
	public boolean isLight() {
		return ConfigManager.Instance().loadBoolean("light", true);
	}

	public void setLight(boolean value) {
		ConfigManager.Instance().putBoolean("light", value);
	}
}
