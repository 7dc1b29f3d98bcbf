/*
 * Sends one SayingRequest on create. The answer arrives on the request's thread, so both outcomes
 * post to the main looper before touching the two text views. On success the English and Chinese
 * lines are filled from the response. On failure the English line shows the load-failure text and
 * the Chinese line stays as it was.
 */
package com.zaldenix.core.activity.discover;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zaldenix.core.listener.ProtocolResponse;
import com.zaldenix.core.protocol.BaseHttpResponse;
import com.zaldenix.core.protocol.news.SayingRequest;
import com.zaldenix.core.protocol.news.SayingResponse;
import com.zaldenix.core.util.ExeProtocol;
import com.zaldenix.music.R;

/**
 * The day's saying from the server, in English and Chinese.
 */
public class Saying extends Activity {
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saying);
		// Final so the anonymous callbacks can still reach the views after onCreate returns.
		final TextView english = (TextView) findViewById(R.id.saying_english);
		final TextView chinese = (TextView) findViewById(R.id.saying_chinese);
		findViewById(R.id.saying_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ExeProtocol.exe(new SayingRequest(), new ProtocolResponse() {
			@Override
			public void finish(final BaseHttpResponse bhr) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						english.setText(((SayingResponse) bhr).english);
						// The cast relies on SayingRequest producing a SayingResponse.
						chinese.setText(((SayingResponse) bhr).chinese);
					}
				});
			}

			@Override
			public void error() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						english.setText(R.string.screen_load_fail);
					}
				});
			}
		});
	}
}
