// Stand-in for the ShareSDK one-key share (not the real SDK): show() shares at once, without a menu,
// and the result comes back to onComplete; the share content is not kept.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare implements PlatformActionListener {
	public OnekeyShare() {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setMusicUrl(String musicUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		Platform platform = ShareSDK.getPlatform("OnekeyShare");
		platform.setPlatformActionListener(this);
		platform.share(new Platform.ShareParams());
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	public void onError(Platform platform, int action, Throwable t) {
	}

	public void onCancel(Platform platform, int action) {
	}
}
