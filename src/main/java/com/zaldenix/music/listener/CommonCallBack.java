/*
 * Callback with a positive and a negative outcome, each carrying an untyped object.
 */
package com.zaldenix.music.listener;

public interface CommonCallBack {
	void onPositive(Object o);
	void onNegative(Object o);
}
