// Stand-in for the YouDao native ads SDK (not the real SDK).
package com.youdao.sdk.nativeads;

import android.view.View;

public class YouDaoNative {
	public interface YouDaoNativeEventListener {
		void onNativeImpression(View view, NativeResponse response);

		void onNativeClick(View view, NativeResponse response);
	}
}
