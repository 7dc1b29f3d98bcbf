// Stand-in for the YouDao native ads SDK (not the real SDK): the parameters are not used.
package com.youdao.sdk.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
	public enum NativeAdAsset {
		TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT
	}

	public static class Builder {
		public Builder location(Location location) {
			return this;
		}

		public Builder keywords(String keywords) {
			return this;
		}

		public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
			return this;
		}

		public RequestParameters build() {
			return new RequestParameters();
		}
	}
}
