/*
 * Writes an image file to destPath in one of two ways, and both first create the missing parent
 * folders. Errors are printed, not thrown, so callers get no sign of failure. The download branch
 * returns at once, before the file is written.
 */
package com.zaldenix.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the picture to share into destPath: fetched from picUrl (on its own thread), or, without
 * a picUrl, a shot of the screen the context (an Activity) shows.
 */
public class ScreenShot {
	public static void savePic(Context context, final String picUrl, final String destPath) {
		if (picUrl == null) {
			// The context must be an Activity here or the cast fails. The decor view must already
			// be laid out, since a zero width or height makes createBitmap throw.
			View screen = ((Activity) context).getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			try {
				new File(destPath).getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(destPath);
				// PNG is lossless, so the quality value of 100 has no effect.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(picUrl).openStream();
					new File(destPath).getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(destPath);
					// The stream is copied in 4 KB chunks, so a large picture is never held whole
					// in memory.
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
