// Stand-in for the ShareSDK share library (not the real SDK): the share content is not kept.
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban {
	public static class ShareParams extends Platform.ShareParams {
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setMusicUrl(String musicUrl) {
		}

		public void setText(String text) {
		}

		public void setShareType(int shareType) {
		}
	}
}
