// Stand-in for the YouDao native ads SDK (not the real SDK).
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdRenderer {
	public YouDaoNativeAdRenderer(ViewBinder viewBinder) {
	}
}
