/*
 * Shows the welcome layout, then after one second on the main looper starts MainActivity and
 * finishes itself, so Back from the main screen does not return here.
 */
package com.zaldenix.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zaldenix.music.R;

/**
 * Launcher: shows the app name for a second, then opens the main screen.
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(Welcome.this, MainActivity.class));
				finish();
			}
		}, 1000);
	}
}
