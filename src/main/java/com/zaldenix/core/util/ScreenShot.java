package com.zaldenix.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the picture to share: fetched from picUrl (on its own thread) into destPath.
 */
public class ScreenShot {
	public static void savePic(Context context, final String picUrl, final String destPath) {
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(picUrl).openStream();
					new File(destPath).getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(destPath);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
