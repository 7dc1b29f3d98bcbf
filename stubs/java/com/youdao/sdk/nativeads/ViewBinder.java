// Stand-in for the YouDao native ads SDK (not the real SDK): the ids are not used.
package com.youdao.sdk.nativeads;

public class ViewBinder {
	public static class Builder {
		public Builder(int layoutId) {
		}

		public Builder titleId(int id) {
			return this;
		}

		public Builder textId(int id) {
			return this;
		}

		public Builder mainImageId(int id) {
			return this;
		}

		public Builder iconImageId(int id) {
			return this;
		}

		public ViewBinder build() {
			return new ViewBinder();
		}
	}
}
