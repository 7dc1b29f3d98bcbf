/*
 * Outcome callback: AccountManager passes the user name, or a failure message that may be null.
 */
package com.zaldenix.core.listener;

public interface OperateCallBack {
	void success(String message);

	void fail(String message);
}
