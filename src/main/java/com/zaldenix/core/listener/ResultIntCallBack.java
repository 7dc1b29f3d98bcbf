/*
 * A callback that reports a single integer result.
 */
package com.zaldenix.core.listener;

public interface ResultIntCallBack {
	void setResult(int result);
}
