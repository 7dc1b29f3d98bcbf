// Stand-in for the ShareSDK share library (not the real SDK): only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		// Never null here; ShareSDK gives null for an unknown name.
		return new Platform();
	}
}
