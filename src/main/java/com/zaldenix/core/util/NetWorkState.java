/*
 * Reports the current connection kind from the active network, which it reads through the system
 * connectivity service of the context RuntimeManager holds.
 */
package com.zaldenix.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldenix.configation.RuntimeManager;

public class NetWorkState {
	/**
	 * 0 = no network, 1 = wifi, 2 = mobile or other.
	 */
	public static int getAPNType() {
		NetworkInfo info = manager().getActiveNetworkInfo();
		// A network that exists but is still connecting or has dropped counts as none, so
		// isConnectingToInternet is false for it.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isConnectingToInternet() {
		return getAPNType() != 0;
	}

	private static ConnectivityManager manager() {
		return (ConnectivityManager) RuntimeManager.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
