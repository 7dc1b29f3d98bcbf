/*
 * Playback listener: playFaild on a failure, playCompletion when playback ends.
 */
package com.zaldenix.core.listener;

public interface OnPlayStateChangedListener {
	void playFaild();

	void playCompletion();
}
