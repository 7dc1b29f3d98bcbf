// Stand-in for the Umeng analytics SDK (not the real SDK): records nothing and has no online config.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return null;
	}
}
