/*
 * The overloads look up a string resource and fill in a default of 2000 ms, then hand off to the
 * last overload, which does the work. It picks the long toast for more than 2000 ms and the short
 * one otherwise, then posts a cancel after ms to cut the toast off.
 */
package com.zaldenix.core.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread; they are shown on the main thread for ms milliseconds.
 */
public class CustomToast {
	public static void showToast(Context context, int res) {
		showToast(context, context.getString(res));
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, 2000);
	}

	public static void showToast(Context context, int res, int ms) {
		showToast(context, context.getString(res), ms);
	}

	public static void showToast(final Context context, final String text, final int ms) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Runnable show = new Runnable() {
			@Override
			public void run() {
				final Toast toast = Toast.makeText(context, text,
						ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
					}
				}, ms);
			}
		};
		// On the main thread the toast is shown at once; from any other thread it is posted to the
		// main looper, where toasts must be created.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			handler.post(show);
		}
	}
}
