/*
 * A callback with no arguments, for when an action has finished.
 */
package com.zaldenix.core.listener;

public interface ActionFinishCallBack {
	void onReceived();
}
