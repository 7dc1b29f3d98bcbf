/*
 * Two buttons: back closes the window and leaves the bell ringing, while stop sends the killbell
 * broadcast and then closes.
 */
package com.zaldenix.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldenix.music.R;

/**
 * Shown by BellService while the bell rings; the stop button sends "killbell", which stops it.
 */
public class StopBellWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop_bell_window);
		((TextView) findViewById(R.id.title)).setText(R.string.start_bell_title);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.stop_bell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An implicit broadcast by action name only, so any receiver registered for
				// killbell receives it.
				sendBroadcast(new Intent("killbell"));
				finish();
			}
		});
	}
}
