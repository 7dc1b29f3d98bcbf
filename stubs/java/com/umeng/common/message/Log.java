// Stand-in for the Umeng SDK's com.umeng.common.message.Log (the real SDK is not used here).
package com.umeng.common.message;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
