// Stand-in for the ShareSDK share library (not the real SDK): sharing always succeeds and is reported
// to the listener's onComplete, as the share service would.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_SHARE = 9; // ShareSDK's action code for a share

	public static class ShareParams {
	}

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void share(ShareParams params) {
		if (listener != null) {
			// Called at once here; ShareSDK reports later, on another thread.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
