/*
 * Loads pictures into image views. A cached bitmap is shown at once; otherwise a placeholder is
 * shown while one of three worker threads downloads the picture. The worker crops it to a circle
 * if asked, caches it and posts it to the main thread. The view's tag records the last key asked
 * for, so a view reused for another url keeps the newer picture when an older download finishes
 * late.
 */
package com.zaldenix.core.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder, loads the picture over HTTP on a worker thread and sets it on the main
 * thread if the view still wants that url. Recent pictures are kept in memory.
 */
public class GitHubImageLoader {
	private static GitHubImageLoader instance;
	/**
	 * sizeOf is not overridden, so the limit counts entries, not bytes: the 40 most recently used
	 * bitmaps are kept.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Created on the first call and shared after that.
	 */
	public static synchronized GitHubImageLoader Instace(Context context) {
		if (instance == null) {
			instance = new GitHubImageLoader();
		}
		return instance;
	}

	public void setPic(String url, ImageView view, int placeholderRes) {
		load(url, view, placeholderRes, false);
	}

	public void setCirclePic(String url, ImageView view, int placeholderRes) {
		load(url, view, placeholderRes, true);
	}

	private void load(final String url, final ImageView view, int placeholderRes, final boolean circle) {
		// The prefix keeps the round and square versions of one url apart, both in the cache and
		// in the tag check.
		final String key = (circle ? "circle:" : "") + url;
		// The tag is set before the cache lookup, so even a cache hit cancels a pending older
		// download for this view.
		view.setTag(key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// The placeholder stays until the download ends, and it remains if the download fails.
		view.setImageResource(placeholderRes);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = download(url);
				// A failed download caches nothing, so the next request for that url tries again.
				if (bitmap == null) {
					return;
				}
				final Bitmap shown = circle ? circle(bitmap) : bitmap;
				cache.put(key, shown);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asks for A and then B; if A finishes last, its key no
						// longer matches the tag and A is dropped, though it is still cached.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStream in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap circle(Bitmap source) {
		// Crops the centred square of the shorter side: for 200x100, size is 100 and the crop
		// starts at x 50, y 0.
		int size = Math.min(source.getWidth(), source.getHeight());
		source = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The shader fills a circle of radius size/2 in the square; outside the circle the new
		// ARGB_8888 bitmap stays transparent.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
