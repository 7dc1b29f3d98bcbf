/*
 * Callback that delivers the downloaded Bitmap once a download succeeds.
 */
package com.zaldenix.music.listener;

import android.graphics.Bitmap;

public interface DownLoadCallBack {
	void downLoadSuccess(Bitmap bitmap);

}
