/*
 * A lazily created singleton whose only state is the public bindService field. The field is null
 * until it is set, and nothing here clears it.
 */
package com.zaldenix.core.manager;

import com.zaldenix.core.BackgroundService;

/**
 * Holds the bound playback service; the main screen sets bindService when it is connected.
 */
public class BackgroundManager {
	private static BackgroundManager instance;
	public BackgroundService bindService;

	public static synchronized BackgroundManager Instace() {
		if (instance == null) {
			instance = new BackgroundManager();
		}
		return instance;
	}
}
