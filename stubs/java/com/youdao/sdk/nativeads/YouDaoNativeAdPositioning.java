// Stand-in for the YouDao native ads SDK (not the real SDK): the positions are not used.
package com.youdao.sdk.nativeads;

public class YouDaoNativeAdPositioning {
	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder addFixedPosition(int position) {
			return this;
		}

		public YouDaoNativeAdPositioning build() {
			return new YouDaoNativeAdPositioning();
		}
	}
}
